/*
 * Finds a view by resource id inside a recycler holder's item view, once per call.
 */
package com.velvaza.wbear.app.ui.home

import android.view.View
import androidx.annotation.IdRes
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder

class ChatFragmentBaseHolderBindView3(private val holder: RecyclerHolder<*>, @IdRes private val resId: Int) : () -> View {
    override fun invoke(): View {
        // The lookup runs again on every invoke, and its result is not stored.
        return holder.itemView.findViewById(resId)
    }
}
