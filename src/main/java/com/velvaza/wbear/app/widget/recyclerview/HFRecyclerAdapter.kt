package com.velvaza.wbear.app.widget.recyclerview

import android.view.ViewGroup

abstract class HFRecyclerAdapter<T>(
    list: MutableList<T> = ArrayList(),
    private val headerLayout: Int? = null,
    private val headerListener: (() -> Unit)? = null,
    private val footerLayout: Int? = null,
    private val footerListener: (() -> Unit)? = null
) : RecyclerAdapter<T>(list) {

    /**
     * A view type equal to headerLayout is checked before footerLayout, so if both layouts are the
     * same id, the header listener is attached. A null layout never matches an Int view type.
     */
    protected override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<out T> =
        when (viewType) {
            headerLayout -> emptyHolder(parent, viewType, headerListener)
            footerLayout -> emptyHolder(parent, viewType, footerListener)
            else -> holder(parent, viewType)
        }

    abstract fun holder(parent: ViewGroup, viewType: Int): RecyclerHolder<out T>

    var isHeaderVisible = false
        set(value) {
            // Only hiding notifies. Showing the header or footer sends no notification.
            // The count stays: the header's row goes and the last item's row comes back.
            if (field && !value) {
                notifyItemRemoved(0)
                notifyItemInserted(size - 1)
            }
            field = value
        }

    var isFooterVisible = false
        set(value) {
            // The footer's row shows the last item again.
            if (field && !value) notifyItemChanged(size - 1)
            field = value
        }

    abstract fun viewType(item: T, position: Int): Int

    /**
     * The header is checked first, so with one item and both visible, position 0 becomes the
     * header.
     */
    protected final override fun viewTypeFor(item: T, position: Int) = when {
        isHeaderVisible && position == 0 -> headerLayout
            ?: throw IllegalStateException("headerLayout == null")
        isFooterVisible && position == (this.size - 1) -> footerLayout
            ?: throw IllegalStateException("footerLayout == null")
        else -> viewType(item, position)
    }

    override val size: Int
        get() = super.size

    /**
     * With the header visible, adapter position 1 reads list index 0.
     */
    override fun get(index: Int): T = super.get(
        if (isHeaderVisible) index - 1
        else index
    )
}
