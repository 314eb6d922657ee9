/*
 * Runs the sign-up step where the user types a home value and hands it to SetHomePresenter. The
 * presenter comes from kodein and is bound to this view before it is returned. Pressing Enter on a
 * hardware keyboard or the keyboard's go action runs the same executeAction as the step's action
 * item, and enableUi locks the text field while a save is in progress.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.onEditorActionListener
import kotlinx.android.synthetic.main.fragment_set_home.*

class SetHomeFragment : SignUpFragment<SetHomePresenter>(), SetHomeView {

    override fun layoutResId(): Int = R.layout.fragment_set_home

    // Binds this fragment as the presenter's view through onCreate before the base class gets the
    // presenter.
    override fun onCreatePresenter(): SetHomePresenter {
        val presenter = kodein.instance<SetHomePresenter>()
        presenter.onCreate(this)
        return presenter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarTitle = getString(R.string.onboardinghomeviewcontroller_title_label)

        closeables.add(
                homeInput.onEditorActionListener { _, actionId, event ->
                    if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
                            || actionId == EditorInfo.IME_ACTION_GO) {

                        // A hardware Enter sends both a key-down and a key-up event, so acting
                        // only on the down event, or on a null event from the keyboard action,
                        // saves once per press, while both events are still consumed.
                        if (event == null || event.action == KeyEvent.ACTION_DOWN) executeAction()
                        true
                    }
                    else false
                })
    }

    override fun actionText(): Int? = R.string.onboardinghomeviewcontroller_nextnavitem_label

    override fun executeAction() = presenter.setHome(homeInput.text.toString())

    override fun enableUi(enable: Boolean) {
        super.enableUi(enable)
        homeInput.isEnabled = enable
    }
}
