/*
 * A LinearLayout that is also a MutableList, keeping one child view per element in the same order
 * as a backing list. Subclasses turn an element into a view through asView. Each mutating override
 * changes the list first and then adds or removes child views at the matching indices, and the
 * click and long-click listeners stored on the layout are attached to every new view. Read-only
 * members delegate straight to the backing list.
 */
package com.velvaza.wbear.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

abstract class ListLinearLayout<T : Any> : LinearLayout, MutableList<T> {

    private val list: MutableList<T>
    private var clickListener: ((T, View, Int) -> Unit)? = null
    private var longClickListener: ((T, View, Int) -> Boolean)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(context, attrs, defStyle, mutableListOf())

    /**
     * The given list is stored as it is, and elements already in it get no views.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, list: MutableList<T>) : super(context, attrs, defStyle) {
        this.list = list
    }

    abstract fun T.asView(): View

    fun setOnItemClickListener(listener: (T, View, Int) -> Unit) {
        clickListener = listener
    }

    fun setOnItemLongClickListener(listener: (T, View, Int) -> Boolean) {
        longClickListener = listener
    }

    override fun add(element: T): Boolean {
        val result = list.add(element)
        if (result) addView(newView(element))
        return result
    }

    override fun add(index: Int, element: T) {
        list.add(index, element)
        addView(newView(element), index)
    }

    /**
     * Replacing rebuilds the child at that index, so its view and listeners match the new element.
     */
    override operator fun set(index: Int, element: T): T {
        val result = list.set(index, element)
        removeViewAt(index)
        addView(newView(element), index)
        return result
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val result = list.addAll(elements)
        if (result) elements.map { newView(it) }.forEach { addView(it) }
        return result
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        val result = list.addAll(index, elements)
        // Views are inserted at the same index in reverse order, so each one pushes the previous
        // one right. Inserting [a, b] at 2 adds b and then a, which leaves a at 2 and b at 3.
        if (result) elements.reversed().map { newView(it) }.forEach { addView(it, index) }
        return result
    }

    override fun remove(element: T): Boolean {
        // The index is taken before removal, because afterwards the element may no longer be
        // found.
        val index = list.indexOf(element)
        if (index == -1) return false

        val result = list.remove(element)
        if (result) removeViewAt(index)
        return result
    }

    override fun removeAt(index: Int): T {
        val result = list.removeAt(index)
        removeViewAt(index)
        return result
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        val indices = list.indices.filter { elements.contains(list[it]) }
        val result = list.removeAll(elements)
        // Remove from the end so the remaining indices stay valid
        if (result) indices.sortedDescending().forEach { removeViewAt(it) }
        return result
    }

    override fun clear() {
        list.clear()
        removeAllViews()
    }

    /**
     * The position is looked up with indexOf at click time, so it follows later inserts and
     * removals rather than the index at the time the view was made. Disabled views ignore both
     * kinds of click, and a missing long-click listener reports the click as not handled.
     */
    private fun newView(item: T): View = item.asView()
        .also { view ->
            view.setOnClickListener { if (view.isEnabled) clickListener?.invoke(item, view, indexOf(item)) }
            view.setOnLongClickListener { view.isEnabled && (longClickListener?.invoke(item, view, indexOf(item)) ?: false) }
        }

    override val size get() = list.size

    override fun isEmpty() = list.isEmpty()

    override fun iterator() = list.iterator()

    override fun listIterator() = list.listIterator()

    override fun listIterator(index: Int) = list.listIterator(index)

    override operator fun get(index: Int) = list[index]

    override fun indexOf(element: T) = list.indexOf(element)

    override fun lastIndexOf(element: T) = list.lastIndexOf(element)

    override fun containsAll(elements: Collection<T>) = list.containsAll(elements)

    override fun contains(element: T) = list.contains(element)

    override fun retainAll(elements: Collection<T>): Boolean {
        // Collects the indices of the elements that will be dropped, the same way removeAll does,
        // before the list changes.
        val indices = list.indices.filter { !elements.contains(list[it]) }
        val result = list.retainAll(elements)
        if (result) indices.sortedDescending().forEach { removeViewAt(it) }
        return result
    }

    override fun subList(fromIndex: Int, toIndex: Int) = list.subList(fromIndex, toIndex)
}
