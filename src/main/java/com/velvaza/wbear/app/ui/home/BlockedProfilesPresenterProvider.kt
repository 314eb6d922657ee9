/*
 * Builds a BlockedProfilesPresenter by resolving its two use cases from Kodein, keyed by the type
 * tokens declared in this package.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.ui.home.actions.BlockedProfilesPresenter

/**
 * A null tag selects the untagged binding, and Kodein throws at lookup if none is registered.
 */
internal val BlockedProfilesPresenterProvider = { it: NoArgBindingKodein ->
  BlockedProfilesPresenter(it.kodein.Instance(BlockedProfilesPresenterGetBlockedProfilesUseCaseType(), null), it.kodein.Instance(BlockedProfilesPresenterProfileManagementUseCaseType(), null))
}
