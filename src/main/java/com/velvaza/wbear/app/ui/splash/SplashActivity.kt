/*
 * Splash screen view that builds its presenter from a factory taking the optional push payload,
 * shows the version label, and starts the presenter's step chain once creation is done. Each step
 * status maps to a spinner message. An error hides the progress UI and offers a retry that runs
 * the failed step again.
 */
package com.velvaza.wbear.app.ui.splash

import android.os.Bundle
import com.github.salomonbrys.kodein.factory
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpActivity
import com.velvaza.wbear.app.ui.splash.SplashStatus.*
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : MvpActivity<SplashPresenter>(), SplashView {

    private val pushPayload by lazy { intent.getStringExtra("payload") }

    override fun onCreatePresenter(): SplashPresenter =
            factory<String?, SplashPresenter>().invoke(pushPayload).apply { onCreate(this@SplashActivity) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        this.versionText.text = appVersion
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Started in onPostCreate, after onCreate has set the layout, so the first showStatus call
        // finds its views.
        presenter.start()
    }

    override fun showStatus(status: SplashStatus) {
        spinner.visible()
        statusText.visible()
        statusText.setText(when (status) {
            CHECK_SESSION, GET_CONFIG -> R.string.profileselectorcontroller_connecting_state
            INITIALIZE, UPDATE_USER -> R.string.profileselectorcontroller_updating_state
            PUSH_NOTIFICATIONS -> R.string.profileselectorcontroller_profile_state
        })
    }

    override fun showError(error: SplashError) {
        spinner.gone()
        statusText.gone()
        // The retry resumes from the status of the failed step, not from the first step.
        navigator.showErrorAlert(error) { presenter.execute(error.status) }
    }
}
