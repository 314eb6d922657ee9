package com.velvaza.wbear.app.ui.splash

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.goneAnimated
import com.velvaza.wbear.app.extensions.isVisible
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.visibleAnimated
import com.velvaza.wbear.app.mvp.MvpFragment
import com.google.android.material.snackbar.Snackbar

class UpdateAvatarFragment: MvpFragment<UpdateAvatarPresenter>(), UpdateAvatarView {


    /**
     * The presenter is bound to this fragment as its view before first use.
     */
    override fun onCreatePresenter(): UpdateAvatarPresenter {
        return instance<UpdateAvatarPresenter>()
            .apply { onCreate(this@UpdateAvatarFragment) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.uploadAvatarButton).apply {
            closeables += onClick { presenter.pickImage() }
        }
        requireView().findViewById<Button>(R.id.logOutButton).apply {
            closeables += onClick { presenter.logOut() }
        }
    }

    override fun layoutResId(): Int {
       return R.layout.fragment_update_avatar
    }

    /**
     * Both buttons stay disabled until an error snackbar is dismissed, preventing a second pick or
     * a logout mid-upload.
     */
    override fun showLoading() {
        closeables += requireView().findViewById<FrameLayout>(R.id.progressView).visibleAnimated()
        requireView().findViewById<Button>(R.id.uploadAvatarButton).apply { this.isEnabled = false}
        requireView().findViewById<Button>(R.id.logOutButton).apply { this.isEnabled = false}
    }

    override fun showError() {
        closeables += requireView().findViewById<FrameLayout>(R.id.progressView).goneAnimated()
        showSnackbar(R.string.wmediauploadviewcontroller_uploadfailed_alert) { snackbar ->
            snackbar.setAction(R.string.wmediauploadviewcontroller_retrybutton_label) {
                // Retry reuses the upload button's click handler, so it goes through the same
                // pickImage path.
                requireView().findViewById<Button>(R.id.uploadAvatarButton).callOnClick()
            }
            snackbar.addCallback(object : Snackbar.Callback() {
                override fun onDismissed(snackbar: Snackbar, event: Int) {
                    // Skipped when dismissed by the retry action, so the buttons stay disabled
                    // while the retry runs.
                    if (isOnScreen() && activity.isVisible && event != DISMISS_EVENT_ACTION) {
                        requireView().findViewById<Button>(R.id.uploadAvatarButton).apply { this.isEnabled = true}
                        requireView().findViewById<Button>(R.id.logOutButton).apply { this.isEnabled = true}
                    }
                }
            })
        }
    }

    override fun showTakeImagePermissionDenied(denyForever: Boolean) {
        closeables += requireView().findViewById<FrameLayout>(R.id.progressView).goneAnimated()
        // A permanent denial cannot be re-requested, so it offers the settings screen instead of a
        // retry.
        @StringRes val messageRes = if (denyForever) R.string.global_camerapermissionsdenied_alert else R.string.global_camerapermissions_alert
        showSnackbar(messageRes) { snackbar ->
            if (denyForever) snackbar.setAction(R.string.global_opensettingsbutton_label) { navigator.goToPermissions() }
            else snackbar.setAction(R.string.global_retrybutton_label) { requireView().findViewById<Button>(R.id.uploadAvatarButton).callOnClick() }
            snackbar.addCallback(object : Snackbar.Callback() {
                override fun onDismissed(snackbar: Snackbar, event: Int) {
                    // There is no action check here, so the buttons are re-enabled however the
                    // snackbar closes.
                    if (isOnScreen() && activity.isVisible) {
                        requireView().findViewById<Button>(R.id.uploadAvatarButton).apply { this.isEnabled = true}
                        requireView().findViewById<Button>(R.id.logOutButton).apply { this.isEnabled = true}
                    }
                }
            })
        }
    }

}
