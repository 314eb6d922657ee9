package com.velvaza.wbear.app.ui.profile

import android.view.ScaleGestureDetector

import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class PinchToZoomListener(

    private val refreshLayout: SwipeRefreshLayout?, // its enabled state is disabled during the gesture and restored afterwards

    private val gestureThreshold: Int, // span difference needed before the column number changes

    private val layoutManager: GridLayoutManager, // recyclerView's layoutManager

    private val fragment: ProfileFragment // its presenter receives the new grid span

) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    /**
     * stays null if refreshLayout is null, so onScaleEnd then restores nothing.
     */
    private var refreshLayoutEnabled: Boolean? = null

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {

        // save current isEnabled value from refreshLayout & disable
        refreshLayoutEnabled = refreshLayout?.isEnabled
        refreshLayout?.isEnabled = false

        return super.onScaleBegin(detector)

    }

    // called while the scale gesture is in progress
    override fun onScale(detector: ScaleGestureDetector): Boolean {

        // the span must be over 200 pixels and over 200 ms must have passed since the previous
        // event.
        return if (detector.currentSpan > 200f &&
                detector.timeDelta > 200L) {

            // diff compared to previous span
            val diff = detector.currentSpan - detector.previousSpan

            // returning false lets the span change keep building until it passes the threshold.
            // For example, with a threshold of 50, a span going from 300 to 240 gives a diff of
            // -60, which adds one column.
            when {

                // zoom out, increment span
                diff < -gestureThreshold -> {
                    fragment.presenter.updateGridSpan(layoutManager.spanCount + 1)
                    true
                }

                // zoom in, decrement span
                diff > gestureThreshold -> {
                    fragment.presenter.updateGridSpan(layoutManager.spanCount - 1)
                    true
                }

                else -> false
            }

        } else {
            false
        }
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        super.onScaleEnd(detector)
        // puts back the value saved at the start instead of forcing it on.
        refreshLayoutEnabled?.let { refreshLayout?.isEnabled = it }
    }
}
