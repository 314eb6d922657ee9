package com.velvaza.wbear.app.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The app's floating action button (the home camera button), shown and hidden with the material
 * animations.
 */
class FAB @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FloatingActionButton(context, attrs)
