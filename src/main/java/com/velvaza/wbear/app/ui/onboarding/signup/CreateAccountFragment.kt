/*
 * Drives the account-creation screen: three text fields and a privacy-policy checkbox whose state
 * gates the sign-up button. Tapping the button, or pressing Enter or Go on the repeat-password
 * field, calls executeAction, which hands the inputs to the presenter. The presenter answers
 * through the CreateAccountView methods, and the error paths reopen the form through enableUi.
 * Every listener is added to closeables, and every view is found through requireView, so these
 * members only work while the view exists.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.core.text.HtmlCompat
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.isVisible
import com.velvaza.wbear.app.extensions.onCheckStateChange
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.onEditorActionListener
import com.velvaza.wbear.app.extensions.setCompoundDrawable
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.snackbar.Snackbar
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import java.util.Locale

class CreateAccountFragment : SignUpAccountFragment<CreateAccountPresenter>(), CreateAccountView {

    override fun layoutResId(): Int = R.layout.fragment_create_account

    override fun onCreatePresenter(): CreateAccountPresenter =
        instance<CreateAccountPresenter>().apply { onCreate(this@CreateAccountFragment) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getEmailInput().setCompoundDrawable(R.drawable.ic_email)
        getPasswordInput().setCompoundDrawable(R.drawable.ic_lock)
        requireView().findViewById<EditText>(R.id.repeatPasswordInput).setCompoundDrawable(R.drawable.ic_lock)

        // Only the checkbox toggles the button here; enableUi checks the box again, so reopening
        // the form never turns the button on while the box is unchecked.
        closeables.add(privacyPolicyCheckBox.onCheckStateChange { isChecked ->
            requireView().findViewById<Button>(R.id.signUpButton).isEnabled = isChecked
        })

        privacyPolicyCheckBox.movementMethod = BetterLinkMovementMethod.getInstance()
        // The label string takes the terms and privacy URLs as format arguments and is parsed as
        // HTML, so both show as tappable links.
        privacyPolicyCheckBox.text = HtmlCompat.fromHtml(
            getString(R.string.privacypolicy_checkbox_label, getString(R.string.tos_url), getString(R.string.privacy_url)),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )

        closeables.add(signUpButton.onClick { executeAction() })

        closeables.add(repeatPasswordInput.onEditorActionListener { _, actionId, keyEvent ->
            return@onEditorActionListener if (keyEvent?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_GO) {
                // The keyboard path bypasses the disabled button, so the checkbox is checked again
                // here; a null event comes from an IME action and submits directly.
                if (privacyPolicyCheckBox.isChecked && (keyEvent == null || keyEvent.action == KeyEvent.ACTION_DOWN)) executeAction()
                true
            } else {
                false
            }
        })
    }

    override fun showInvalidInput() {
        // The form is reopened only once the snackbar is dismissed, and only if the fragment is
        // still on screen and its activity visible.
        showSnackbar(R.string.onboardingloginpasswordviewcontroller_emailtextfieldmessage_alert) {
            addCallback(object : Snackbar.Callback() {
                override fun onDismissed(snackbar: Snackbar, event: Int) {
                    if (isOnScreen() && activity.isVisible) {
                        enableUi(true)
                    }
                }
            })
        }
    }

    override fun showInvalidRepeatPassword() {
        // Unlike showInvalidInput, the form is reopened at once, with the message shown on the
        // field itself.
        repeatPasswordInput.error = getString(R.string.onboardingloginpasswordviewcontroller_emailpasswordmatchmessage_alert)
        enableUi(true)
    }

    override fun getEmailInput(): EditText = requireView().findViewById(R.id.signUpEmailInput)

    override fun getPasswordInput(): EditText = requireView().findViewById(R.id.signUpPasswordInput)

    /**
     * Each getter looks the view up again on every access.
     */
    private val signUpButton: Button get() = requireView().findViewById(R.id.signUpButton)
    private val privacyPolicyCheckBox: MaterialCheckBox get() = requireView().findViewById(R.id.privacyPolicyCheckBox)
    private val repeatPasswordInput: EditText get() = requireView().findViewById(R.id.repeatPasswordInput)

    /**
     * The email is lowercased with the root locale before sending; the passwords are passed
     * exactly as typed.
     */
    override fun executeAction() = presenter.signUp(getEmailInput().text.toString().toLowerCase(Locale.ROOT), getPasswordInput().text.toString(), repeatPasswordInput.text.toString())

    override fun enableUi(enable: Boolean) {
        super.enableUi(enable)
        repeatPasswordInput.isEnabled = enable
        // For example, enable true with the box unchecked leaves the button disabled.
        signUpButton.isEnabled = enable && privacyPolicyCheckBox.isChecked
        privacyPolicyCheckBox.isEnabled = enable
    }
}
