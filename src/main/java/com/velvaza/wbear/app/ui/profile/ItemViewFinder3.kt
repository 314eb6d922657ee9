package com.velvaza.wbear.app.ui.profile

import android.view.View

import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder

// looks up a view by id inside the holder's item view
class ItemViewFinder3(private val holder: RecyclerHolder<*>, private val resId: Int) : () -> View {

    override fun invoke(): View {
        // findViewById runs on every call, so no view is cached between invocations.
        return holder.itemView.findViewById(resId)
    }
}
