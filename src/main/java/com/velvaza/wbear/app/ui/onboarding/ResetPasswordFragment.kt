/*
 * Screen where the user enters an email to request a password reset. Button presses go to
 * ResetPasswordPresenter, which calls back through ResetPasswordView. showLoading shows the app
 * bar spinner and disables every input. showSuccess hides the spinner and navigates back. The
 * starting email comes from the arguments set by the ResetPasswordFragment factory function.
 */
package com.velvaza.wbear.app.ui.onboarding

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.onChange
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.setCompoundDrawable
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import kotlinx.android.synthetic.main.fragment_reset_password.*

class ResetPasswordFragment : MvpFragment<ResetPasswordPresenter>(), ResetPasswordView {

    override fun layoutResId() = R.layout.fragment_reset_password

    // The presenter is fetched from Kodein and given this view before it is used.
    override fun onCreatePresenter(): ResetPasswordPresenter = instance<ResetPasswordPresenter>().also { it.onCreate(this) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeables += resetLater.onClick { navigator.goBack() }

        closeables += emailInput.onChange {
            updateResetButton()
        }
        closeables += resetButton.onClick {
            // Blank or whitespace-only input sends nothing. Other text is sent as typed, without
            // trimming.
            emailInput.text.toString().takeIf { it.isNotBlank() }?.let { presenter.resetPassword(it) }
        }

        emailInput.setCompoundDrawable(R.drawable.ic_email)

        // The key matches ARG_EMAIL in the factory. A null email leaves the field empty.
        emailInput.setText(requireArguments().getCharSequence("ARG_EMAIL"))
    }

    private fun updateResetButton() {
        resetButton.isEnabled = emailInput.text.isNotBlank()
    }

    override fun showLoading() {
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).visible()
        emailInput.isEnabled = false
        resetButton.isEnabled = false
        resetLater.isEnabled = false
    }

    override fun showSuccess() {
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).gone()
        navigator.goBack()
    }
}
