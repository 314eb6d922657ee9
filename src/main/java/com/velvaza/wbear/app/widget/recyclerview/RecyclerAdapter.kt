package com.velvaza.wbear.app.widget.recyclerview

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * A simplified way to write a [RecyclerView.Adapter].
 *
 * Takes care of the mundane code of CRUD on the data set, automatically calling the corresponding methods on the
 * underlying adapter.
 *
 * You need to define `createHolder` and `viewTypeFor` to define how and when views should be shown.
 *
 */
abstract class RecyclerAdapter<T>(
        private val list: MutableList<T> = ArrayList()
) : RecyclerView.Adapter<RecyclerHolder<out T>>(), MutableList<T> by list {
    /** Whether notify* methods should be called on CRUD methods. You should not have to alter this value. **/
    private var animations = true

    /**
     * Creates a holder for the given viewType.
     */
    protected abstract fun createHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<out T>

    /**
     * Returns the items in this adapter.
     */
    val items: List<T> get() = list.toList()

    /**
     * Returns the view type for the given item and position.
     *
     * This should return the layout res ids.
     */
    protected abstract fun viewTypeFor(item: T, position: Int): Int

    /**
     * Perform a set of operations without animations being produced.
     */
    fun manualAnimationTransaction(block: RecyclerAdapter<T>.() -> Unit) {
        // While this is false, no notify* calls are made, so block's caller must notify the
        // adapter itself. The flag is not restored if block throws.
        animations = false

        block()

        animations = true
    }

    override fun getItemCount() = list.size

    /**
     * The holder was made by createHolder for this position's view type, so it is assumed to
     * accept T.
     */
    @Suppress("UNCHECKED_CAST")
    final override fun onBindViewHolder(holder: RecyclerHolder<out T>, position: Int) {
        (holder as RecyclerHolder<T>).bind(get(position))
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<out T> {
        return createHolder(parent, viewType)
    }

    final override fun getItemViewType(position: Int): Int {
        return viewTypeFor(get(position), position)
    }

    final override fun getItemId(position: Int): Long {
        // A null id from stableItemId becomes RecyclerView.NO_ID.
        return stableItemId(get(position)) ?: RecyclerView.NO_ID
    }

    /**
     * Returns an stable identifier from an item.
     *
     * It can be used for custom animations or the like.
     */
    protected open fun stableItemId(item: T): Long? = null

    override fun onViewRecycled(holder: RecyclerHolder<out T>) {
        holder.onViewRecycled()
    }

    final override fun add(element: T): Boolean {
        val result = list.add(element)
        // After the add, the new element sits last. For example, 3 items become 4 and position 3
        // is notified.
        if (animations) notifyItemInserted(list.size - 1)
        return result
    }

    final override fun set(index: Int, element: T): T {
        val result = list.set(index, element)
        if (animations) notifyItemChanged(index)
        return result
    }

    /**
     * This goes through the indexed overload, so a single range insertion starting at the old size
     * is notified.
     */
    final override fun addAll(elements: Collection<T>): Boolean = addAll(list.size, elements)

    final override fun remove(element: T): Boolean {
        // The index is read before removal, since the position is gone afterwards. Only the first
        // equal element is removed.
        val index = list.indexOf(element)
        if (index == -1) return false
        val result = list.remove(element)
        if (animations) notifyItemRemoved(index)
        return result
    }

    final override fun removeAt(index: Int): T {
        val result = list.removeAt(index)
        if (animations) notifyItemRemoved(index)
        return result
    }

    final override fun clear() {
        // The count is captured first because the list's size is 0 once it is cleared.
        val size = list.size
        list.clear()
        if (animations) notifyItemRangeRemoved(0, size)
    }

    override fun add(index: Int, element: T) {
        list.add(index, element)
        if (animations) notifyItemInserted(index)
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        val result = list.addAll(index, elements)
        if (animations) notifyItemRangeInserted(index, elements.size)
        return result
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        val result = list.removeAll(elements)
        // The removed elements can sit at scattered positions, so the whole data set is reported
        // as changed.
        if (animations) notifyDataSetChanged()
        return result
    }
}
