/*
 * Stand-in for cn.nekocode.badge.BadgeDrawable (nekocode's Badge library, published on JitPack only), with only the
 * calls the app makes: Builder().type(1).number(n).build(). It draws the number in white on a red pill.
 */
package cn.nekocode.badge

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class BadgeDrawable private constructor(private val type: Int, private val number: Int) : Drawable() {

    private val background = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val rect = RectF(bounds)
        val radius = rect.height() / 2
        canvas.drawRoundRect(rect, radius, radius, background)
        // Only the number type draws text here; the library's other types, which show text instead
        // of a number, come out as a bare red pill in this stub.
        if (type == TYPE_NUMBER) {
            text.textSize = rect.height() * 0.6f
            val baseline = rect.centerY() - (text.descent() + text.ascent()) / 2
            canvas.drawText(number.toString(), rect.centerX(), baseline, text)
        }
    }

    override fun setAlpha(alpha: Int) {
        background.alpha = alpha
        text.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        background.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Drawable")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    class Builder {
        private var type = TYPE_NUMBER
        private var number = 0

        fun type(type: Int) = apply { this.type = type }

        fun number(number: Int) = apply { this.number = number }

        fun build() = BadgeDrawable(type, number)
    }

    companion object {
        const val TYPE_NUMBER = 1
    }
}
