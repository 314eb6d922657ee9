/*
 * Quick-action button that shows an optional, mutable avatar and an optional name.
 */
package com.velvaza.wbear.app.ui.home.actions

class Image(title: Int,
            var avatar: String? = null,
            var name: String? = null,
            enabled: Boolean = true,
            action: () -> Unit): QuickActionButton(enabled, title, action)
