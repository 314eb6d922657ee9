/*
 * Factory for ProfilesListPresenter that takes a ProfilesListConfig from the caller at lookup time
 * and passes it first. It then resolves six more dependencies from Kodein by type token, with no
 * tag.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.BindingKodein
import com.velvaza.wbear.app.ui.home.actions.ProfilesListConfig
import com.velvaza.wbear.app.ui.home.actions.ProfilesListPresenter

/**
 * Takes BindingKodein rather than NoArgBindingKodein because this lambda receives an argument
 * alongside the container.
 */
internal val ProfilesListPresenterProvider = { it: BindingKodein, config: ProfilesListConfig ->
  ProfilesListPresenter(config, it.kodein.Instance(ProfilesListPresenterGetProfileUseCaseType(), null), it.kodein.Instance(ProfilesListPresenterRxPreferencesType(), null), it.kodein.Instance(ProfilesListPresenterNetworkClientType(), null), it.kodein.Instance(ProfilesListPresenterModelParserType(), null), it.kodein.Instance(ProfilesListPresenterProfileManagementUseCaseType(), null), it.kodein.Instance(ProfilesListPresenterMediaManagementUseCaseType(), null))
}
