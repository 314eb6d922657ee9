/*
 * Creates a PrivateViewersPresenter from preferences, a media-info use case, a profile use case
 * and a profile-management use case, each resolved from Kodein by type token. The arguments are
 * passed by position and must follow the constructor's order.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.ui.home.actions.PrivateViewersPresenter

internal val PrivateViewersPresenterProvider = { it: NoArgBindingKodein ->
  PrivateViewersPresenter(it.kodein.Instance(PrivateViewersPresenterRxPreferencesType(), null), it.kodein.Instance(PrivateViewersPresenterGetMediaInfoUseCaseType(), null), it.kodein.Instance(PrivateViewersPresenterGetProfileUseCaseType(), null), it.kodein.Instance(PrivateViewersPresenterProfileManagementUseCaseType(), null))
}
