/*
 * Shows a tintable image as a round button that gets a circle background and a centered icon once
 * inflated, and measures itself as a square.
 */
package com.velvaza.wbear.app.widget.imageview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.velvaza.wbear.app.R
import kotlin.math.max

class CircleImageButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : TintableImageView(context, attrs, defStyle) {

    /**
     * This runs only when the view is inflated from layout XML, so instances built in code keep
     * their default background and scale type.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        setBackgroundResource(R.drawable.circle_button_bg)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The same spec is passed for both dimensions, so the measured width and height come out
        // equal.
        val maxSize = max(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(maxSize, maxSize)
    }
}
