/*
 * Builds a ReportPresenter from a Kodein binding that also receives a WReport argument.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.BindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.WReport

internal object ReportPresenterMultiton : (BindingKodein, WReport) -> ReportPresenter {

    /**
     * The report comes from the caller, and the other dependency is resolved by type.
     */
    override fun invoke(multiton: BindingKodein, report: WReport) =
            ReportPresenter(report, multiton.instance())
}
