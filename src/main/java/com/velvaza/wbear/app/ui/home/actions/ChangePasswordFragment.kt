/*
 * Runs the change-password screen, whose presenter comes from Kodein and receives this fragment as
 * its view. On view creation the fragment sets the title, swaps the window background, puts lock
 * icons on both password fields and keeps the button's click handle in closeables. A click
 * forwards the password only when both fields match and are not blank. showLoading, showSuccess
 * and showError show or hide the app-bar spinner, disable or re-enable the form, and post a
 * snackbar. The window background set here is reset in onDestroyView.
 */
package com.velvaza.wbear.app.ui.home.actions

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.applyToAllSubViews
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.setCompoundDrawable
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.ui.user.ChangePasswordPresenter
import com.velvaza.wbear.app.ui.user.ChangePasswordView

class ChangePasswordFragment : MvpFragment<ChangePasswordPresenter>(), ChangePasswordView {

    override fun onCreatePresenter() = instance<ChangePasswordPresenter>().apply {
        onCreate(this@ChangePasswordFragment)
    }

    override fun layoutResId() = R.layout.fragment_change_password

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup
        appBarTitle = getString(R.string.changepasswordviewcontroller_title_label)
        // The activity window outlives this fragment, so onDestroyView must put the default
        // background back.
        activity?.window?.setBackgroundDrawableResource(R.drawable.ic_key_bg)
        requireView().findViewById<EditText>(R.id.passwordInput).setCompoundDrawable(R.drawable.ic_lock)
        requireView().findViewById<EditText>(R.id.repeatPasswordInput).setCompoundDrawable(R.drawable.ic_lock)

        // Listeners - Disposables
        closeables += requireView().findViewById<Button>(R.id.updatePasswordButton).onClick {
            val pass1 = requireView().findViewById<EditText>(R.id.passwordInput).text.toString()
            val pass2 = requireView().findViewById<EditText>(R.id.repeatPasswordInput).text.toString()

            // Example: "abc" and "abc" submit; "   " twice is blank and is dropped; "abc" and
            // "abd" are dropped with no message shown.
            if (pass1.isNotBlank() && pass1 == pass2) {
                presenter.updatePassword(pass1)
            }
        }
    }

    override fun onDestroyView() {
        // Reset before calling super, while the activity is still reachable.
        activity?.window?.setBackgroundDrawableResource(com.velvaza.wbear.app.R.color.window_background)
        super.onDestroyView()
    }

    //region Public Methods

    // ===========================================================
    // ChangePasswordView
    // ===========================================================

    override fun showLoading() {
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).visible()
        // Every child of the container is disabled, so the fields and button cannot be used during
        // the request.
        requireView().findViewById<LinearLayout>(R.id.container).applyToAllSubViews { isEnabled = false }
    }

    override fun showSuccess() {
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).gone()
        requireView().findViewById<LinearLayout>(R.id.container).applyToAllSubViews { isEnabled = true }
        showSnackbar(R.string.profileeditionviewcontroller_editionsuccess_alert)
    }

    override fun showError() {
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).gone()
        requireView().findViewById<LinearLayout>(R.id.container).applyToAllSubViews { isEnabled = true }
        showSnackbar(R.string.profileeditionviewcontroller_editionfailed_alert)
    }

    //endregion
}
