/*
 * Stand-in for com.github.stfalcon:frescoimageviewer (not served on Maven Central): ImageViewer.Builder as the app calls
 * it. show() opens a full-screen dialog that pages through the image URLs with Fresco, from the start position.
 */
package com.stfalcon.frescoimageviewer

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView

class ImageViewer private constructor(private val builder: Builder) {

    class Builder(internal val context: Context, internal val images: List<String>) {
        constructor(context: Context, images: Array<String>) : this(context, images.toList())

        internal var startPosition = 0
        internal var hideStatusBar = true

        fun setStartPosition(position: Int): Builder = apply { startPosition = position }
        fun hideStatusBar(hide: Boolean): Builder = apply { hideStatusBar = hide }
        fun show(): ImageViewer = ImageViewer(this).also { it.show() }
    }

    private fun show() {
        val context = builder.context
        val pager = ViewPager(context)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = builder.images.size
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                SimpleDraweeView(context).apply {
                    setImageURI(builder.images[position])
                    container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        pager.currentItem = builder.startPosition.coerceAtLeast(0)
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar)
        dialog.setContentView(pager)
        if (builder.hideStatusBar) dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.show()
    }
}
