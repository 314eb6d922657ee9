/*
 * Click handler for the rating dialog: it clears the shared cancel flag, dismisses the dialog,
 * opens the store URL in an external browser, and then tells the navigator's RatingManager to stop
 * showing the rating dialog.
 */
package com.velvaza.wbear.app.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.app.BaseActivity
import kotlin.jvm.internal.Ref

class RateAppDialogClickListener(
    private val isCancelled: Ref.BooleanRef,
    private val dialog: AlertDialog,
    private val activity: BaseActivity,
    private val navigator: AndroidNavigator,
) : View.OnClickListener {

    override fun onClick(view: View) {
        isCancelled.element = false
        dialog.dismiss()

        val url = activity.getString(R.string.play_store_url)
        navigator.openWebInExternalBrowser(url)

        navigator.ratingManager.hideRatingDialogForever()
    }
}
