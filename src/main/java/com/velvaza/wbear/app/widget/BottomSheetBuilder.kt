/*
 * Builds a Material bottom sheet dialog whose body is a RecyclerView of titles, clickable rows and
 * dividers. Callers chain setters on BottomSheetBuilder to gather options and items, then call
 * build or show. build inflates the sheet layout, fills the header, picks a list or grid layout
 * manager and attaches the private Adapter. The Adapter uses layout resource ids as view types, so
 * one id both selects and inflates a holder. A row click runs that row's action with the dialog
 * and, unless turned off, then dismisses it.
 */
package com.velvaza.wbear.app.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.getColorCompat
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.setPaddings
import com.velvaza.wbear.app.extensions.toVisibility
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder
import com.velvaza.wbear.app.widget.recyclerview.emptyHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetBuilder(val activity: Activity) {
    /**
     * Content entries of the sheet; a Row's action receives the dialog itself as a
     * DialogInterface.
     */
    sealed class Item {
        class Title(val text: CharSequence, @ColorInt val textColor: Int? = null): Item()
        class Row(val text: CharSequence, @DrawableRes val iconResId: Int? = null,
                  @ColorInt val textColor: Int? = null, @ColorInt val iconColor: Int? = null,
                  val action: (DialogInterface) -> Unit): Item()
        /**
         * A singleton, which lets the adapter recognise dividers by equality rather than by type.
         */
        object Divider: Item()
    }

    enum class DisplayMode {
        LIST, GRID
    }

    /**
     * Serves both the list and grid row layouts, so both layouts must contain the
     * bottomSheetButtonIcon and bottomSheetButtonText views.
     */
    private class RowHolder(
            parent: ViewGroup,
            @LayoutRes layoutResId: Int,
            @ColorInt val defaultColor: Int?,
            listener: (Item.Row) -> Unit
    ): RecyclerHolder<Item.Row>(parent, layoutResId) {
        val icon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.bottomSheetButtonIcon) }
        val text: TextView by lazy { itemView.findViewById<TextView>(R.id.bottomSheetButtonText) }

        init {
            itemView.setOnClickListener {
                // item is whatever was last bound, so a click before any bind calls nothing.
                item?.let { listener(it) }
            }
        }

        override fun bind(item: Item.Row) {
            super.bind(item)

            text.setText(item.text)
            (item.textColor ?: defaultColor)?.let {
                text.setTextColor(it)
            }
            // A row without an icon hides the ImageView instead of leaving an empty slot.
            item.iconResId?.let {
                icon.setImageResource(it)

                (item.iconColor ?: defaultColor)?.let {
                    icon.setColorFilter(it)
                }

                icon.visible()
            } ?: icon.gone()
        }
    }

    private class TitleHolder(
            parent: ViewGroup,
            @LayoutRes layoutResId: Int,
            @ColorInt val defaultColor: Int?
    ): RecyclerHolder<Item.Title>(parent, layoutResId) {
        val title: TextView by lazy { itemView.findViewById<TextView>(R.id.bottomSheetTitle) }

        override fun bind(item: Item.Title) {
            super.bind(item)

            title.text = item.text
            (item.textColor ?: defaultColor)?.let {
                title.setTextColor(it)
            }
        }
    }

    private class Adapter(
            val items: List<Item>,
            val displayMode: DisplayMode,
            @ColorInt val defaultColor: Int?,
            val listener: (Item.Row) -> Unit
    ): RecyclerView.Adapter<RecyclerHolder<Item>>() {
        companion object {
            /**
             * View types are layout ids, so onCreateViewHolder can pass viewType directly as the
             * layout to inflate.
             */
            val VIEW_TYPE_LIST = R.layout.list_item_bottom_sheet
            val VIEW_TYPE_GRID = R.layout.grid_item_bottom_sheet
            val VIEW_TYPE_DIVIDER = R.layout.list_item_bottom_sheet_divider
            val VIEW_TYPE_TITLE = R.layout.list_item_bottom_sheet_title
        }

        override fun getItemCount() = items.size

        override fun getItemViewType(position: Int): Int {
            val item = items[position]

            // Divider is checked first, then Title, and every other item becomes a row in the
            // current mode; for example, GRID with [Title, Row, Divider] yields TITLE, GRID,
            // DIVIDER.
            return when {
                item == Item.Divider -> VIEW_TYPE_DIVIDER
                item is Item.Title -> VIEW_TYPE_TITLE
                else -> when(displayMode) {
                    DisplayMode.LIST -> VIEW_TYPE_LIST
                    DisplayMode.GRID -> VIEW_TYPE_GRID
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder<Item>, position: Int) {
            holder.bind(items[position])
        }

        /**
         * The cast relies on getItemViewType giving LIST or GRID only to Row items and TITLE only
         * to Title items, so each holder is bound only to its own item type; divider ids fall
         * through to emptyHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                = when {
            viewType == VIEW_TYPE_LIST
                    || viewType == VIEW_TYPE_GRID -> RowHolder(parent, viewType, defaultColor, listener)
            viewType == VIEW_TYPE_TITLE -> TitleHolder(parent, viewType, defaultColor)
            else -> emptyHolder(parent, viewType)
        } as RecyclerHolder<Item>
    }

    /**
     * Builder state, read only when build creates a dialog.
     */
    private val items = mutableListOf<Item>()
    private var title: CharSequence? = null
    private var subtitle: CharSequence? = null
    private var defaultColor: Int? = null
    private var mode = DisplayMode.LIST
    private var cancelable = true
    private var expanded = false
    private var dismissOnClick = true

    fun setCancelable(cancelable: Boolean) = this.apply {
        this.cancelable = cancelable
    }

    fun setExpanded(expanded: Boolean) = this.apply {
        this.expanded = expanded
    }

    fun setDismissOnClick(dismiss: Boolean) = this.apply {
        this.dismissOnClick = dismiss
    }

    /**
     * The resource is resolved to text at once, through the activity.
     */
    fun setTitle(@StringRes titleResId: Int) = setTitle(activity.getText(titleResId))

    fun setTitle(title: CharSequence?) = this.apply {
        this.title = title
    }

    fun setSubtitle(@StringRes subtitleResId: Int) = setSubtitle(activity.getText(subtitleResId))

    fun setSubtitle(subtitle: CharSequence?) = this.apply {
        this.subtitle = subtitle
    }

    fun setDefaultColor(@ColorInt color: Int) = this.apply {
        this.defaultColor = color
    }

    /**
     * Converted to a colour int at call time, so the builder keeps only the resolved value.
     */
    fun setDefaultColorResource(@ColorRes color: Int) = this.apply {
        this.defaultColor = activity.getColorCompat(color)
    }

    fun setMode(mode: DisplayMode) = this.apply {
        this.mode = mode
    }

    fun addItem(item: Item) = this.apply {
        items.add(item)
    }

    fun addItems(items: Iterable<Item>) = this.apply {
        this.items.addAll(items)
    }

    /**
     * Replaces the current entries, whereas addItem and addItems append to them.
     */
    fun setItems(items: List<Item>) = this.apply {
        this.items.clear()
        this.items.addAll(items)
    }

    /**
     * Every call creates a new dialog; the adapter receives the builder's own items list rather
     * than a copy of it.
     */
    fun build() = RecyclerBottomSheetDialog(
            activity, cancelable, expanded, dismissOnClick, title, subtitle, mode, defaultColor, items
    )

    /**
     * Builds on the calling thread and posts only show() to the UI thread, so the dialog is
     * returned possibly before it is visible.
     */
    fun show() = build().also {
        activity.runOnUiThread { it.show() }
    }

    /**
     * Despite the class-like name, a factory that assembles and returns a configured
     * BottomSheetDialog.
     */
    @SuppressLint("InflateParams")
    private fun RecyclerBottomSheetDialog(
            context: Context, cancelable: Boolean, expanded: Boolean, dismissOnClick: Boolean,
            title: CharSequence?, subtitle: CharSequence?, displayMode: DisplayMode,
            @ColorInt defaultColor: Int?, items: List<Item>
    ): BottomSheetDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_recycler_bottom_sheet, null)

        val dialog = BottomSheetDialog(context).apply {
            setCancelable(cancelable)
            setContentView(view)

            // Expansion is applied on show, once the design_bottom_sheet container exists; if that
            // view is not found, the sheet keeps its default state.
            if (expanded) {
                setOnShowListener {
                    findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.also {
                        BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
        }

        view.findViewById<TextView>(R.id.bottomSheetTitle).let {
            it.text = title
        }
        view.findViewById<TextView>(R.id.bottomSheetSubtitle).let {
            it.text = subtitle
            // The subtitle is hidden when it is null, empty or blank, while the title text is
            // always assigned even when null.
            it.visibility = (subtitle?.isBlank() == false).toVisibility()
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            // With a title present, the list's top padding is set to 0.
            if (title != null) {
                setPaddings(top = 0)
            }

            setHasFixedSize(true)
            // The grid column count comes from the bottom_sheet_span integer resource, so it can
            // vary with resource qualifiers.
            layoutManager = when(displayMode) {
                DisplayMode.GRID -> GridLayoutManager(
                        context, context.resources.getInteger(R.integer.bottom_sheet_span)
                )
                else -> LinearLayoutManager(context)
            }
            // The lambda captures dialog, which is already assigned by the time any click can
            // happen.
            adapter = Adapter(items, displayMode, defaultColor) {
                it.action(dialog)
                // Dismissal follows the action, so the action runs while the dialog is still
                // showing.
                if (dismissOnClick) {
                    dialog.dismiss()
                }
            }
        }

        return dialog
    }
}
