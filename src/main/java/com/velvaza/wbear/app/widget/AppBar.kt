/*
 * Provides a custom app bar that inflates its own layout and shows either a text title or an
 * image, switching between them through the type property. The title setter and the XML attributes
 * in init both feed into type, so the order of those assignments decides which mode is shown.
 * Methods on the bar drive the toolbar's back navigation icon, an optional start button and an
 * avatar. Each of these looks up its child views by id on every call.
 */
package com.velvaza.wbear.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.facebook.drawee.view.SimpleDraweeView
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.readDrawable
import com.velvaza.wbear.app.extensions.readInt
import com.velvaza.wbear.app.extensions.readString
import com.velvaza.wbear.app.extensions.toast
import com.velvaza.wbear.app.extensions.visible
import com.google.android.material.appbar.AppBarLayout

class AppBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppBarLayout(context, attrs) {
    enum class Type {
        TEXT, IMAGE
    }

    /**
     * Setting a title forces TEXT mode first, so assigning a title while an image is shown
     * switches back to text.
     */
    var title: CharSequence
        get() = findViewById<TextView>(R.id.appBarText).text
        set(value) {
            if (type != Type.TEXT) type = Type.TEXT

            findViewById<TextView>(R.id.appBarText).text = value
            invalidate()
        }

    /**
     * The initializer runs before init because it is declared above it, so the backing field
     * starts as TEXT. Assigning TEXT again returns early, leaving child visibility as the inflated
     * layout defines it.
     */
    var type: Type = Type.TEXT
        set(value) {
            if (field == value) return

            field = value
            when (value) {
                Type.TEXT -> {
                    findViewById<ImageView>(R.id.appBarImage).gone()
                    findViewById<LinearLayout>(R.id.appBarTextContainer).visible()
                }
                Type.IMAGE -> {
                    findViewById<LinearLayout>(R.id.appBarTextContainer).gone()
                    findViewById<ImageView>(R.id.appBarImage).visible()
                }
            }
        }

    /**
     * Inflation must come first, because every accessor below finds its children by id inside the
     * inflated layout.
     */
    init {
        inflate(context, R.layout.component_app_bar, this)

        attrs?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.AppBar)

            array.readString(R.styleable.AppBar_android_text)?.let {
                title = it
            }

            array.readDrawable(R.styleable.AppBar_android_src)?.let {
                findViewById<ImageView>(R.id.appBarImage).setImageDrawable(it)
            }

            // The stored attribute is taken as an ordinal into Type.values(), with 0 for TEXT and
            // 1 for IMAGE. It is read after the title, so text together with type IMAGE ends in
            // IMAGE mode.
            type = array.readInt(R.styleable.AppBar_type, Type.TEXT.ordinal).let {
                Type.values()[it]
            }

            array.recycle()
        }
    }

    /**
     * The initial false is written straight to the field without calling the setter, so the
     * toolbar keeps whatever navigation icon the layout gives it until this is assigned.
     */
    var isBackButtonVisible: Boolean = false
        set(value) {
            field = value
            if (field) findViewById<Toolbar>(R.id.appBarToolbar).setNavigationIcon(R.drawable.ic_back)
            else findViewById<Toolbar>(R.id.appBarToolbar).setNavigationIcon(null)

            invalidate()
        }


    /**
     * Also shows the back icon through isBackButtonVisible, so callers only need to supply the
     * click block.
     */
    fun setOnBackButtonClickListener(block: () -> Unit) {
        isBackButtonVisible = true

        findViewById<Toolbar>(R.id.appBarToolbar).setNavigationOnClickListener { block() }
    }

    fun showStartButton(@DrawableRes iconId: Int, @StringRes titleId: Int, block: () -> Unit) {
        findViewById<ImageView>(R.id.appBarStartButtonIcon).setImageResource(iconId)
        findViewById<FrameLayout>(R.id.appBarStartButton).setOnClickListener { block() }

        // The same resolved text is used as the icon's accessibility description and as the toast
        // shown on long press.
        val title = resources.getText(titleId)

        findViewById<ImageView>(R.id.appBarStartButtonIcon).contentDescription = title
        findViewById<FrameLayout>(R.id.appBarStartButton).setOnLongClickListener {
            toast(title)
            true
        }

        findViewById<FrameLayout>(R.id.appBarStartButton).visible()
    }

    fun hideStartButton() {
        findViewById<ImageView>(R.id.appBarStartButtonIcon).setImageDrawable(null)
        findViewById<FrameLayout>(R.id.appBarStartButton).setOnClickListener(null)
        findViewById<FrameLayout>(R.id.appBarStartButton).gone()
    }

    /**
     * No field is kept, so the value always reflects the avatar view's current visibility,
     * including changes made elsewhere.
     */
    var isAvatarVisible: Boolean
        get() = findViewById<SimpleDraweeView>(R.id.appBarAvatar).visibility == View.VISIBLE

        set(value) {
            findViewById<SimpleDraweeView>(R.id.appBarAvatar).visibility = if (value) View.VISIBLE else View.GONE
            invalidate()
        }
}
