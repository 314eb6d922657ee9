/*
 * Switches a frame between three states: a spinner while loading, a container holding the caller's
 * own children, and a text panel with an optional title, subtitle, image and action button. Colors
 * come from XML attributes read in init and are applied in onFinishInflate. Loading and the text
 * panel always use a white background, while content uses the attribute color or the window
 * background. addView sends every child that is not one of the three internal views into the
 * content container, so children declared in layout XML end up there. isEmpty and isError are read
 * back from which views are visible.
 */
package com.velvaza.wbear.app.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.getColorCompat
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.readColor
import com.velvaza.wbear.app.extensions.visible
import kotlinx.android.synthetic.main.widget_empty_view.view.*

class EmptyView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // All of these stay null when the view is built without attrs; for a null entry, the code that
    // uses it falls back to a default or skips that color.
    private var bgColor: Int? = null
    private var textColor: Int? = null
    private var progressBarColor: Int? = null
    private var retryButtonBgColor: Int? = null
    private var retryButtonTextColor: Int? = null

    init {
        inflate(context, R.layout.widget_empty_view, this)
        attrs?.let {
            val styleables = R.styleable.EmptyView
            val ta = context.obtainStyledAttributes(it, styleables)
            bgColor = ta.readColor(R.styleable.EmptyView_ev_bgColor)
            textColor = ta.readColor(R.styleable.EmptyView_textColor)
            progressBarColor = ta.readColor(R.styleable.EmptyView_progressBarColor)
            retryButtonBgColor = ta.readColor(R.styleable.EmptyView_retryButtonBgColor)
            retryButtonTextColor = ta.readColor(R.styleable.EmptyView_retryButtonTextColor)
            ta.recycle()
        }
    }

    // Applies the colors read in init; a null text or retry-button color leaves that view's layout
    // color unchanged.
    override fun onFinishInflate() {
        super.onFinishInflate()

        val progressBarColor = progressBarColor ?: context.getColorCompat(R.color.accent)
        emptyView_progressBar.indeterminateDrawable.setColorFilter(progressBarColor, PorterDuff.Mode.SRC_ATOP)

        textColor?.let {
            emptyView_subtitle.setTextColor(it)
        }

        retryButtonBgColor?.let {
            emptyView_retryButton.background.setColorFilter(it, PorterDuff.Mode.SRC_ATOP)
        }

        retryButtonTextColor?.let {
            emptyView_retryButton.setTextColor(it)
        }
    }

    val isLoading: Boolean
        get() = emptyView_progressBar.visibility == VISIBLE

    // The text panel is shown without the retry button; newEmpty with actionText but no action
    // also lands here, because the button is hidden.
    val isEmpty: Boolean
        get() = emptyView_textContent.visibility == VISIBLE && emptyView_retryButton.visibility != VISIBLE

    val isError: Boolean
        get() = emptyView_textContent.visibility == VISIBLE && emptyView_retryButton.visibility == VISIBLE

    fun loading() {
        setBackgroundResource(android.R.color.white)
        emptyView_content.gone()
        emptyView_textContent.gone()
        emptyView_progressBar.visible()
    }

    fun content() {
        // bgColor affects only this state; loading and newEmpty set a white background.
        bgColor?.let { setBackgroundColor(it) } ?: setBackgroundResource(R.color.window_background)
        emptyView_textContent.gone()
        emptyView_progressBar.gone()
        emptyView_content.visible()
    }

    @Deprecated("Use new empty method.")
    fun empty(@StringRes textResId: Int) {
        newEmpty(titleResId = textResId)
    }

    @Deprecated("Use new empty method.")
    fun empty(message: CharSequence) {
        newEmpty(title = message)
    }

    // Shows the action button, since both the text and the action are passed on to newEmpty.
    @Deprecated("Use new empty method.")
    fun error(@StringRes emptyTextResId: Int, @StringRes actionTextResId: Int, action: () -> Unit) {
        newEmpty(titleResId = emptyTextResId, actionTextResId = actionTextResId, action = action)
    }

    @Deprecated("Use new empty method.")
    fun error(emptyText: CharSequence, actionText: CharSequence, action: () -> Unit) {
        newEmpty(title = emptyText, actionText = actionText, action = action)
    }

    fun newEmpty(
            @StringRes titleResId: Int? = null,
            @StringRes subtitleResId: Int? = null,
            @DrawableRes drawableResId: Int? = null,
            @StringRes actionTextResId: Int? = null,
            action: (() -> Unit)? = null
    ) {
        // Resolves each id through the context; a null id stays null, so the other overload hides
        // the matching view.
        newEmpty(
                title = titleResId?.let { context.getText(it) },
                subtitle = subtitleResId?.let { context.getText(it) },
                drawable = drawableResId?.let { ContextCompat.getDrawable(context, it) },
                actionText = actionTextResId?.let { context.getText(it) },
                action = action
        )
    }

    fun newEmpty(
            title: CharSequence? = null,
            subtitle: CharSequence? = null,
            drawable: Drawable? = null,
            actionText: CharSequence? = null,
            action: (() -> Unit)? = null
    ) {
        setBackgroundResource(android.R.color.white)
        emptyView_content.gone()
        emptyView_progressBar.gone()
        emptyView_textContent.visible()

        title?.let {
            emptyView_title.text = it
            emptyView_title.visible()
        } ?: emptyView_title.gone()

        subtitle?.let {
            emptyView_subtitle.text = it
            emptyView_subtitle.visible()
        } ?: emptyView_subtitle.gone()

        drawable?.let {
            emptyView_image.setImageDrawable(it)
            emptyView_image.visible()
        } ?: emptyView_image.gone()

        // The button needs both the text and the action; if either is null, the button is hidden.
        if (actionText != null && action != null) {
            emptyView_retryButton.text = actionText
            emptyView_retryButton.setOnClickListener { action() }
            emptyView_retryButton.visible()
        } else {
            emptyView_retryButton.gone()
        }
    }

    // The view's own parts stay at top level; any other child goes into the content container.
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // Inflating the layout in init also calls this method, so the three internal views,
        // matched by id, must go to the frame itself rather than into the container, which is one
        // of them.
        if (child.isInternal()) {
            super.addView(child, index, params)
        } else {
            emptyView_content.addView(child, index, params)
        }
    }

    private fun View?.isInternal(): Boolean {
        return this != null && INTERNAL_VIEW_IDS.contains(this.id)
    }

    companion object {

        /**
         * Ids of the views the layout adds directly to the frame; a child with any other id, or
         * none, is treated as caller content.
         */
        private val INTERNAL_VIEW_IDS = listOf(
                R.id.emptyView_content,
                R.id.emptyView_progressBar,
                R.id.emptyView_textContent
        )
    }
}
