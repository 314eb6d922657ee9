/*
 * Shows a fixed list of WPickedMedia in a RecyclerView, binding each position's item into a holder
 * and handing listener to every RowHolder it creates.
 */
package com.velvaza.wbear.app.widget

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.WPickedMedia
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder

internal class Adapter(
        val items: List<WPickedMedia>,
        val listener: (WPickedMedia) -> Unit
) : RecyclerView.Adapter<RecyclerHolder<WPickedMedia>>() {

    override fun getItemCount() = items.size

    /**
     * Every row reports the gallery grid layout id as its type, so onCreateViewHolder receives
     * that layout id as viewType.
     */
    override fun getItemViewType(position: Int) = R.layout.grid_item_gallery

    override fun onBindViewHolder(holder: RecyclerHolder<WPickedMedia>, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        return RowHolder(parent, viewType, listener)
    }
}
