/*
 * A do-nothing callback for where a dialog needs some action.
 */
package com.velvaza.wbear.app.ui

internal object FollowVipRequiredNoAction : () -> Unit {

    override fun invoke() = Unit
}
