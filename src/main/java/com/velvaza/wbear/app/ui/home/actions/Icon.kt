/*
 * Quick-action button that also carries an icon resource and an optional, mutable badge.
 */
package com.velvaza.wbear.app.ui.home.actions

class Icon(title: Int,
                     val icon: Int,
                     var badge: Int? = null,
                     enabled: Boolean = true,
                     action: () -> Unit): QuickActionButton(enabled, title, action)
