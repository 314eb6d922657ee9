/*
 * Stand-in for Google Maps' MapView (play-services-maps), which can't do its work here: the map needs the Google
 * Play services app, which this machine lacks. It carries only the members ui/MvpMapFragment and
 * AroundMeFiltersMapFragment call. No map tiles are fetched: the view is blank but for its markers, and a tap
 * reports the point tapped (Web Mercator around the camera's target and zoom) to the map's click listener. A click
 * with no touch before it (performClick) reports the camera's target.
 */
package com.google.android.gms.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class MapView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val map = GoogleMap(this)
    private var touch: Pair<Float, Float>? = null
    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }

    init {
        setWillNotDraw(false)
        isClickable = true
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        post { callback.onMapReady(map) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        touch = event.x to event.y
        if (event.action == MotionEvent.ACTION_UP) performClick()
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        val (x, y) = touch ?: (width / 2f to height / 2f)
        touch = null
        map.click(map.projection.fromScreen(x, y, width, height))
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        map.markers.forEach {
            val (x, y) = map.projection.toScreen(it.position, width, height)
            canvas.drawCircle(x, y, 8 * resources.displayMetrics.density, markerPaint)
        }
    }

    fun onCreate(savedInstanceState: Bundle?) {}
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}
    fun onSaveInstanceState(outState: Bundle) {}
    fun onLowMemory() {}
}

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}
