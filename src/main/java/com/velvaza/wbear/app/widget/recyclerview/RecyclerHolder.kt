package com.velvaza.wbear.app.widget.recyclerview

import android.content.Context
import android.content.res.Resources
import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.github.salomonbrys.kodein.conf.KodeinGlobalAware
import com.velvaza.wbear.app.extensions.inflate

/**
 * Represents the view that gets reused by a [RecyclerView.Adapter].
 *
 * It can be viewed as a wrapper for a view that puts a value in some widgets when [bind] is called, and handles any
 * events that may be needed.
 *
 * It already holds:
 * - the current item being bound (even if it's not very reliable)
 * - The adapter position
 *
 */
abstract class RecyclerHolder<T>(parent: ViewGroup, @LayoutRes layoutResource: Int)
    : RecyclerView.ViewHolder(parent.inflate(layoutResource, false)), KodeinGlobalAware {
    /**
     * Construction throws ClassCastException unless parent is a RecyclerView.
     */
    protected val recyclerView = parent as RecyclerView

    /**
     * This is read from itemView on every access, not cached.
     */
    protected val context: Context get() = this.itemView.context
    protected val resources: Resources get() = this.context.resources

    /** The current item being bound by this holder **/
    private var _item: T? = null
    /**
     * Before the first bind this holds null despite the non-null type.
     */
    @Suppress("UNCHECKED_CAST")
    protected val item: T get() = _item as T

    /**
     * Prepares the holder for the given item.
     */
    @CallSuper
    open fun bind(item: T) {
        // Subclasses must call super.bind, or item keeps the previous or null value.
        _item = item
    }

    /**
     * Called when the item is recycled.
     *
     * This happens when the user scrolls past the element view.
     */
    @CallSuper
    open fun onViewRecycled() {
    }
}
