/*
 * Screen for writing and sending a report about the WReport restored from the fragment arguments.
 * The send button is enabled only while the reason text is non-blank, and a click hands the
 * trimmed text to the presenter. The presenter then calls showLoading, followed by showSuccess or
 * showTimeoutError, which toggle the app bar spinner and the form.
 */
package com.velvaza.wbear.app.ui.home

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.github.salomonbrys.kodein.factory
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.WReport
import com.velvaza.wbear.app.extensions.applyToAllSubViews
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.isVisible
import com.velvaza.wbear.app.extensions.onChange
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.widget.AppBar
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_report.*

class ReportFragment : MvpFragment<ReportPresenter>(), ReportView {

    // Reads the keys written by the ReportFragment function; a missing id becomes an empty string,
    // and the stored ordinal indexes WReport.Type.values().
    private val type: WReport by lazy {
        WReport(
            requireArguments().getString("ARG_ID", ""),
            WReport.Type.values()[requireArguments().getInt("ARG_TYPE")]
        )
    }

    override fun layoutResId(): Int = R.layout.fragment_report

    override fun onCreatePresenter() = factory<WReport, ReportPresenter>().invoke(type)
        .also { it.onCreate(this) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appBarType = AppBar.Type.TEXT
        appBarTitle = getString(R.string.reportviewcontroller_title_label)

        closeables.add(reasonInput.onChange {
            sendReportButton.isEnabled = !it.isNullOrBlank()
        })

        // Sets the starting state for any text already present when the view is created.
        sendReportButton.isEnabled = !reasonInput.text.isNullOrBlank()

        sendReportButton.setOnClickListener {
            reasonInput.text.trim().toString().takeUnless { it.isBlank() }
                ?.let { presenter.sendReport(it) }
        }
    }

    override fun showLoading() {
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).visible()
        // Every form sub-view stays disabled until showTimeoutError enables them again.
        formContent.applyToAllSubViews { isEnabled = false }
    }

    override fun showSuccess() {
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).gone()
        showSnackbar(R.string.reportviewcontroller_reportsuccess_label) {
            // Navigate back only if the screen is still shown when the snackbar closes
            addCallback(object : Snackbar.Callback() {
                override fun onDismissed(snackbar: Snackbar, event: Int) {
                    if (isOnScreen() && activity.isVisible) {
                        navigator.goBack()
                    }
                }
            })
        }
    }

    override fun showTimeoutError() {
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).gone()
        formContent.applyToAllSubViews { isEnabled = true }
        // Enabling all sub-views also enabled the button, so the non-blank rule is applied again
        // here.
        sendReportButton.isEnabled = !reasonInput.text.isNullOrBlank()
        showSnackbar(R.string.global_timeout_alert) {
            // Retry replays the button click, which resends the current reason text.
            setAction(R.string.global_retrybutton_label) { sendReportButton.callOnClick() }
        }
    }
}
