/*
 * Screen for changing the account email, with a link to the password update screen. The update
 * button sends non-blank input to the presenter, and the presenter reports back through the
 * ChangeEmailView methods below. showLoading turns the spinner on and disables the inputs. Each of
 * the three result methods hides the spinner, re-enables the inputs and shows a snackbar. The
 * window background is swapped while the view exists and restored in onDestroyView.
 */
package com.velvaza.wbear.app.ui.home.actions

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.applyToAllSubViews
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.setCompoundDrawable
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.ui.user.ChangeEmailPresenter
import com.velvaza.wbear.app.ui.user.ChangeEmailView
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_change_email.*

class ChangeEmailFragment : MvpFragment<ChangeEmailPresenter>(), ChangeEmailView {

    override fun layoutResId() = R.layout.fragment_change_email

    // The presenter comes from kodein and is bound to this fragment through onCreate before it is
    // returned.
    override fun onCreatePresenter() = kodein.instance<ChangeEmailPresenter>().apply {
        onCreate(this@ChangeEmailFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarTitle = getString(R.string.emailpasswordviewcontroller_title_label)
        // This background stays on the activity window until onDestroyView sets window_background
        // again, so the two calls must change together.
        activity?.window?.setBackgroundDrawableResource(R.drawable.ic_key_bg)

        emailInput.setCompoundDrawable(R.drawable.ic_email)

        // The handle returned by onClick is kept in closeables, as is the one for the password
        // button.
        closeables += updateEmailButton.onClick {
            val email = emailInput.text.toString()
            // Empty or whitespace-only input is ignored without any feedback, so no loading state
            // appears.
            if (email.isNotBlank()) {
                presenter.updateEmail(email)
            }
        }

        closeables += updatePasswordButton.onClick { navigator.goToUpdatePassword() }
    }

    override fun onDestroyView() {
        // Without this reset, the key background would stay on the shared activity window after
        // this screen is gone.
        activity?.window?.setBackgroundDrawableResource(R.color.window_background)
        super.onDestroyView()
    }

    override fun showLoading() {
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).visible()
        // Every input stays disabled until showSuccess, showGenericError or showConflictError enables it again.
        container.applyToAllSubViews { isEnabled = false }
    }

    override fun showSuccess() {
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).gone()
        container.applyToAllSubViews { isEnabled = true }
        showSnackbar(R.string.profileeditionviewcontroller_editionsuccess_alert)
    }

    override fun showGenericError() {
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).gone()
        container.applyToAllSubViews { isEnabled = true }
        showSnackbar(R.string.profileeditionviewcontroller_editionfailed_alert)
    }

    override fun showConflictError() {
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).gone()
        container.applyToAllSubViews { isEnabled = true }
        // The conflict message stays until it is dismissed (LENGTH_INDEFINITE), while success and
        // generic errors use showSnackbar's default duration.
        showSnackbar(R.string.emailpasswordviewcontroller_emailconflict_alert, Snackbar.LENGTH_INDEFINITE)
    }
}
