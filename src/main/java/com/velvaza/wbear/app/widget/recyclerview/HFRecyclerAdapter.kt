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
            // The header's row comes or goes at position 0.
            if (field == value) return
            if (!value) notifyItemRemoved(0)
            field = value
            if (value) notifyItemInserted(0)
        }

    var isFooterVisible = false
        set(value) {
            // The footer's row comes or goes after the last item.
            if (field == value) return
            if (!value) notifyItemRemoved(itemCount - 1)
            field = value
            if (value) notifyItemInserted(itemCount - 1)
        }

    abstract fun viewType(item: T, position: Int): Int

    /**
     * The header's row is position 0 and the footer's the last one; the items take the positions
     * between.
     */
    protected final override fun viewTypeFor(item: T, position: Int) = when {
        isHeaderVisible && position == 0 -> headerLayout
            ?: throw IllegalStateException("headerLayout == null")
        isFooterVisible && position == (itemCount - 1) -> footerLayout
            ?: throw IllegalStateException("footerLayout == null")
        else -> viewType(item, position)
    }

    override val size: Int
        get() = super.size

    /** The header's and footer's rows are counted besides the items. */
    override fun getItemCount() = size + (if (isHeaderVisible) 1 else 0) + (if (isFooterVisible) 1 else 0)

    /**
     * With the header visible, adapter position 1 reads list index 0. The header's and footer's
     * rows hold no item, so they read null; their holders bind nothing.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get(index: Int): T = if (isHeaderVisible && index == 0 || isFooterVisible && index == itemCount - 1) null as T
    else super.get(
        if (isHeaderVisible) index - 1
        else index
    )
}
