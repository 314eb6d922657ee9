/*
 * Builds a ReportUseCase from a ModelParser and a NetworkClient, both resolved untagged from
 * Kodein.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

internal val ReportUseCaseProvider = { it: NoArgBindingKodein ->
  ReportUseCase(it.kodein.Instance(ReportUseCaseModelParserType(), null), it.kodein.Instance(ReportUseCaseNetworkClientType(), null))
}
