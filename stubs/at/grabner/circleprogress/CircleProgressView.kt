// Stand-in for CircleProgressView (at.grabner.circleprogress, served on JitPack only): a view that
// draws a progress arc of value/100, or a turning arc while it spins.
package at.grabner.circleprogress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CircleProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * The stroke width and white colour are fixed here, and attrs go only to View; the library's
     * view reads its bar and rim settings from those XML attributes.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density
        color = 0xFFFFFFFF.toInt()
    }
    private val oval = RectF()
    private var value = 0f
    private var spinning = false
    private var spinAngle = 0f

    fun spin() {
        spinning = true
        invalidate()
    }

    fun stopSpinning() {
        spinning = false
        invalidate()
    }

    fun setValue(value: Float) {
        this.value = value
        invalidate()
    }

    fun setValueAnimated(value: Float) {
        val from = this.value
        animate().cancel()
        animate().setUpdateListener { setValue(from + (value - from) * it.animatedFraction) }.start()
    }

    override fun onDraw(canvas: Canvas) {
        val inset = paint.strokeWidth / 2
        oval.set(inset, inset, width - inset, height - inset)
        if (spinning) {
            canvas.drawArc(oval, spinAngle, 90f, false, paint)
            spinAngle = (spinAngle + 10f) % 360f
            postInvalidateOnAnimation()
        } else {
            canvas.drawArc(oval, -90f, 360f * value / 100f, false, paint)
        }
    }
}
