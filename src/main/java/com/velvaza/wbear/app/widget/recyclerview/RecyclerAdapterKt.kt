package com.velvaza.wbear.app.widget.recyclerview

import android.view.View
import android.view.ViewGroup

import androidx.annotation.IdRes

/**
 * Creates a lazy holder for the given view id.
 *
 * @param <T> The view type that can be inferred from the receiving variable.
 */
public inline fun <reified T : View> RecyclerHolder<*>.bindView(@IdRes resId: Int): Lazy<T>
        = lazy { itemView.findViewById<T>(resId) }
/**
 * Creates a lazy holder for an optional view id.
 *
 * @param <T> The view type that can be inferred from the receiving variable.
 */
public inline fun <reified T : View> RecyclerHolder<*>.bindOptionalView(@IdRes resId: Int): Lazy<T?>
        = lazy<T?> { itemView.findViewById<T>(resId) }

/**
 * This holder shows only a layout and binds no data. A click listener is set only when listener is
 * non-null.
 */
fun <T> emptyHolder(
    parent: ViewGroup,
    layoutResource: Int,
    listener: (() -> Unit)? = null
): RecyclerHolder<T> =
    object : RecyclerHolder<T>(parent, layoutResource) {
        init {
            listener?.let { callback ->
                itemView.setOnClickListener {
                    callback()
                }
            }
        }
    }
