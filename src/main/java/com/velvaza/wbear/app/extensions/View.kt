package com.velvaza.wbear.app.extensions

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.io.Closeable
import kotlin.math.abs

/** Pixels the two fingers must move apart or together before a pinch changes the span. */
private const val PINCH_THRESHOLD = 100

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Fades the view in. Closing the result cancels the fade.
 */
fun View.visibleAnimated(): Closeable {
    if (visibility != View.VISIBLE) alpha = 0f
    visible()
    val animator = animate().alpha(1f).setDuration(shortAnimationTime())
    return Closeable { animator.cancel() }
}

/**
 * Fades the view out and then makes it GONE with its alpha restored. Closing the result cancels
 * the fade.
 */
fun View.goneAnimated(): Closeable {
    val animator = animate().alpha(0f).setDuration(shortAnimationTime()).withEndAction {
        gone()
        alpha = 1f
    }
    return Closeable { animator.cancel() }
}

private fun View.shortAnimationTime() = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

/**
 * true gives VISIBLE; false gives GONE, or INVISIBLE when [goneWhenFalse] is false.
 */
fun Boolean.toVisibility(goneWhenFalse: Boolean = true): Int = when {
    this -> View.VISIBLE
    goneWhenFalse -> View.GONE
    else -> View.INVISIBLE
}

/**
 * The opposite visibility: VISIBLE becomes GONE (or INVISIBLE), anything else becomes VISIBLE.
 */
fun Int.toggle(goneWhenHidden: Boolean = true): Int = (this != View.VISIBLE).toVisibility(goneWhenHidden)

/**
 * An activity that is there and is neither finishing nor destroyed.
 */
val Activity?.isVisible: Boolean
    get() = this != null && !isFinishing && !isDestroyed

/**
 * Sets the click listener. Closing the result removes it. Given [closeables], the result is also
 * added to them.
 */
fun View.onClick(closeables: MutableCollection<Closeable>? = null, block: (View) -> Unit): Closeable {
    setOnClickListener { block(it) }
    return Closeable { setOnClickListener(null) }.also { closeables?.add(it) }
}

/**
 * Calls [block] with the new text after each change. Closing the result removes the watcher.
 */
fun TextView.onChange(block: (String?) -> Unit): Closeable {
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            block(s?.toString())
        }
    }
    addTextChangedListener(watcher)
    return Closeable { removeTextChangedListener(watcher) }
}

/**
 * Calls [block] with the id of the newly checked button.
 */
fun RadioGroup.onChange(block: (Int) -> Unit): Closeable {
    setOnCheckedChangeListener { _, checkedId -> block(checkedId) }
    return Closeable { setOnCheckedChangeListener(null) }
}

fun SeekBar.onChange(listener: SeekBar.OnSeekBarChangeListener): Closeable {
    setOnSeekBarChangeListener(listener)
    return Closeable { setOnSeekBarChangeListener(null) }
}

/**
 * Calls [block] with the progress and whether the user moved it, on every progress change.
 */
fun SeekBar.onChange(block: (Int, Boolean) -> Unit): Closeable = onChange(object : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = block(progress, fromUser)
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
})

fun SeekBar.onChange(block: (Int) -> Unit): Closeable = onChange { progress, _ -> block(progress) }

fun CompoundButton.onCheckStateChange(block: (CompoundButton, Boolean) -> Unit): Closeable {
    setOnCheckedChangeListener { button, isChecked -> block(button, isChecked) }
    return Closeable { setOnCheckedChangeListener(null) }
}

fun CompoundButton.onCheckStateChange(block: (Boolean) -> Unit): Closeable = onCheckStateChange { _, isChecked -> block(isChecked) }

/**
 * [block] returns true when it handled the action.
 */
fun TextView.onEditorActionListener(block: (TextView, Int, KeyEvent?) -> Boolean): Closeable {
    setOnEditorActionListener { view, actionId, event -> block(view, actionId, event) }
    return Closeable { setOnEditorActionListener(null) }
}

fun SwipeRefreshLayout.onRefresh(closeables: MutableCollection<Closeable>? = null, block: () -> Unit): Closeable {
    setOnRefreshListener { block() }
    return Closeable { setOnRefreshListener(null) }.also { closeables?.add(it) }
}

/**
 * Drawables by resource id (0 for none), each at its intrinsic size.
 */
fun TextView.setCompoundDrawable(
    @DrawableRes left: Int = 0,
    @DrawableRes top: Int = 0,
    @DrawableRes right: Int = 0,
    @DrawableRes bottom: Int = 0
) {
    setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
}

fun TextView.setCompoundDrawable(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
    setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
}

/**
 * Margins left out keep their current value. The view's layout params must be MarginLayoutParams.
 */
fun View.setMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(
        left ?: params.leftMargin,
        top ?: params.topMargin,
        right ?: params.rightMargin,
        bottom ?: params.bottomMargin
    )
    layoutParams = params
}

/**
 * Paddings left out keep their current value.
 */
fun View.setPaddings(
    left: Int = paddingLeft,
    top: Int = paddingTop,
    right: Int = paddingRight,
    bottom: Int = paddingBottom
) {
    setPadding(left, top, right, bottom)
}

/**
 * Runs [block] on every view under this group, at any depth (not on the group itself).
 */
fun ViewGroup.applyToAllSubViews(block: View.() -> Unit) {
    children.forEach {
        it.block()
        if (it is ViewGroup) it.applyToAllSubViews(block)
    }
}

val ViewGroup.children: List<View>
    get() = (0 until childCount).map { getChildAt(it) }

fun ViewGroup.inflate(@LayoutRes layoutResId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutResId, this, attachToRoot)

/**
 * Leaves [space] pixels above every item except the first.
 */
fun RecyclerView.addVerticalSpaceBetweenItems(space: Int) {
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) > 0) outRect.top = space
        }
    })
}

/**
 * A pinch on the list asks for one span less (fingers apart, bigger cells) or one more (fingers
 * together) through [onSpanChange], once per gesture, after the fingers moved [gestureThreshold]
 * pixels. The refresh layout is disabled while the pinch lasts. Closing the result stops it.
 */
fun RecyclerView.setUpPinchToZoom(
    closeables: MutableCollection<Closeable>? = null,
    layoutManager: GridLayoutManager = this.layoutManager as GridLayoutManager,
    refreshLayout: SwipeRefreshLayout? = null,
    gestureThreshold: Int = PINCH_THRESHOLD,
    onSpanChange: (Int) -> Unit
): Closeable {
    val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        private var distance = 0f
        private var changed = false
        private var refreshEnabled = true

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            distance = 0f
            changed = false
            refreshLayout?.let {
                refreshEnabled = it.isEnabled
                it.isEnabled = false
            }
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            distance += detector.currentSpan - detector.previousSpan
            if (!changed && abs(distance) >= gestureThreshold) {
                changed = true
                onSpanChange(layoutManager.spanCount + if (distance > 0) -1 else 1)
            }
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            refreshLayout?.isEnabled = refreshEnabled
        }
    })
    val listener = object : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            detector.onTouchEvent(e)
            return detector.isInProgress
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            detector.onTouchEvent(e)
        }
    }
    addOnItemTouchListener(listener)
    return Closeable { removeOnItemTouchListener(listener) }.also { closeables?.add(it) }
}
