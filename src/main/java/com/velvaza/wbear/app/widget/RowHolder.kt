/*
 * Shows one picked media item in a list row: it loads the item's file into the image view, sized
 * from the row's measured dimensions, and sets the video icon's visibility from whether the item
 * is a video.
 */
package com.velvaza.wbear.app.widget

import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.WMediaType
import com.velvaza.wbear.app.data.WPickedMedia
import com.velvaza.wbear.app.extensions.load
import com.velvaza.wbear.app.extensions.toVisibility
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder

internal class RowHolder(parent: ViewGroup, layoutResId: Int, listener: (WPickedMedia) -> Unit) :
    RecyclerHolder<WPickedMedia>(parent, layoutResId) {

    val image by lazy { itemView.findViewById<SimpleDraweeView>(R.id.imageView) }
    val videoIcon by lazy { itemView.findViewById<View>(R.id.videoIcon) }

    init {
        // Clicks forward the holder's current item to the listener and do nothing while no item is
        // set.
        itemView.setOnClickListener { item?.let { listener(it) } }
    }

    override fun bind(item: WPickedMedia) {
        super.bind(item)

        image.load(item.file, itemView.measuredWidth, itemView.measuredHeight)
        // The icon's visibility depends only on whether the type is VIDEO.
        videoIcon.visibility = (item.type == WMediaType.VIDEO).toVisibility()
    }

}
