/*
 * Handles the upgrade button of a VIP-required dialog: marks it not cancelled, closes it, then
 * asks the navigator for the premium screen.
 */
package com.velvaza.wbear.app.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class AddToFavoritesVipRequiredClickListener(
    private val isCancelled: Ref.BooleanRef,
    private val dialog: AlertDialog,
    private val navigator: AndroidNavigator
) : View.OnClickListener {

    override fun onClick(v: View?) {
        isCancelled.element = false
        dialog.dismiss()
        navigator.goToPremium()
    }
}
