/*
 * Sends the report text through ReportUseCase and reports the outcome to the view: loading on
 * subscribe, success on completion, and the timeout error on any failure, with the subscription
 * tracked.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.WReport
import com.velvaza.wbear.app.mvp.RxPresenter

class ReportPresenter(
    private val type: WReport,
    private val reports: ReportUseCase
) : RxPresenter<ReportView>() {

    fun sendReport(text: String) {
        reports.sendReport(type, text)
            .applySchedulers()
            .doOnSubscribe { view?.showLoading() }
            .subscribe(
                { view?.showSuccess() },
                { view?.showTimeoutError() }
            ).track()
    }
}
