package com.velvaza.wbear.app.widget.imageview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.readColorStateList

/**
 * Aside from [AppCompatImageView], tint color of the image can be set via the `iconColor` attribute.
 * The tint is applied only for a stateful color list; states it doesn't cover fall back to `0`,
 * which is transparent.
 */
open class TintableImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    /**
     * Assigning this does not re-tint by itself. The new list takes effect at the next drawable
     * state change.
     */
    var iconColor: ColorStateList? = null

    init {
        if (attrs != null) {
            val a =
                    context.obtainStyledAttributes(attrs, R.styleable.TintableImageView)

            // Set the background tint.
            ViewCompat.setBackgroundTintList(
                    this,
                    a.readColorStateList(R.styleable.TintableImageView_bgColor)
            )

            iconColor = a.readColorStateList(R.styleable.TintableImageView_iconColor)

            a.recycle()
        }

        // Applies the tint for the starting state, before any state change happens.
        updateIconTint()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()

        // Set appropriate the color of the icon.
        updateIconTint()
    }

    private fun updateIconTint() {
        // Set appropriate the color of the icon.
        iconColor?.let {
            // A plain, non-stateful color is never applied as a filter.
            if (it.isStateful) {
                // States the list does not cover get a transparent filter color.
                setColorFilter(it.getColorForState(drawableState, Color.TRANSPARENT))
            }
        }
    }
}
