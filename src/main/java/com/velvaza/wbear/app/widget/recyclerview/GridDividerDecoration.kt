package com.velvaza.wbear.app.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves [size] pixels between the cells of a grid, none on the outer edges. Each cell of a row
 * gives up the same width, so all columns stay equal.
 */
class GridDividerDecoration(private val size: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val manager = parent.layoutManager as? GridLayoutManager ?: return
        val spans = manager.spanCount
        val lookup = manager.spanSizeLookup
        val column = lookup.getSpanIndex(position, spans)
        val spanSize = lookup.getSpanSize(position)

        // For column c of n, the left offset is c * size / n and the right one is
        // size - (c + 1) * size / n; neighbours then add up to size.
        outRect.left = column * size / spans
        outRect.right = size - (column + spanSize) * size / spans
        if (lookup.getSpanGroupIndex(position, spans) > 0) outRect.top = size
    }
}
