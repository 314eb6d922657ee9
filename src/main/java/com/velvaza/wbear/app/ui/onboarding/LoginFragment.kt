/*
 * Login screen that reuses the sign-up account form, supplying its own layout, email and password
 * fields and a login button. It creates its presenter through Kodein and registers itself as that
 * presenter's view. The button, the keyboard action on the password field and the reset-password
 * link feed into executeAction or the navigator. Enabling or disabling the UI also toggles the
 * login button.
 */
package com.velvaza.wbear.app.ui.onboarding

import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.onEditorActionListener
import com.velvaza.wbear.app.extensions.setCompoundDrawable
import com.velvaza.wbear.app.ui.onboarding.signup.ActionState
import com.velvaza.wbear.app.ui.onboarding.signup.SignUpAccountFragment
import java.util.Locale

class LoginFragment : SignUpAccountFragment<LoginPresenter>(), LoginView {

    override fun layoutResId() = R.layout.fragment_login
    override fun onCreatePresenter(): LoginPresenter = instance<LoginPresenter>().apply { onCreate(this@LoginFragment) }

    override fun getEmailInput(): EditText = requireView().findViewById<EditText>(R.id.loginEmailInput)
    override fun getPasswordInput(): EditText = requireView().findViewById<EditText>(R.id.loginPasswordInput)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getEmailInput().setCompoundDrawable(R.drawable.ic_email)
        getPasswordInput().setCompoundDrawable(R.drawable.ic_lock)

        // Each listener handle goes into closeables alongside the reset-password and editor-action
        // handlers below.
        closeables += requireView().findViewById<Button>(R.id.loginButton).onClick { executeAction() }
        closeables += requireView().findViewById<TextView>(R.id.resetPassword).onClick { navigator.goToResetPassword(getEmailInput().text) }
        // Fires on a hardware Enter key or the IME "Go" action.
        closeables += getPasswordInput().onEditorActionListener { _, actionId, event ->
            if (KeyEvent.KEYCODE_ENTER == event?.keyCode || EditorInfo.IME_ACTION_GO == actionId) {
                // A null event means an IME action; otherwise only ACTION_DOWN runs the login, so
                // the matching key-up does not send a second request. Returning true consumes both
                // key events.
                if (event == null || event.action == KeyEvent.ACTION_DOWN) executeAction()
                true
            } else false
        }
    }

    override fun onMenuInflated(menu: Menu) {
        super.onMenuInflated(menu)
        // The sign-up action item is hidden because login uses its own button instead.
        actionState = ActionState.HIDDEN
    }

    override fun actionText() = R.string.loginviewcontroller_loginbuttonlabel_label

    /**
     * Email is lowercased independently of the device locale; the password is sent exactly as typed.
     */
    override fun executeAction() = presenter.login(getEmailInput().text.toString().toLowerCase(Locale.ROOT), getPasswordInput().text.toString())

    /**
     * The login button is outside the shared form controls, so it is disabled here as well as
     * through super.
     */
    override fun enableUi(enabled: Boolean) {
        super.enableUi(enabled)
        requireView().findViewById<Button>(R.id.loginButton).isEnabled = enabled
    }
}
