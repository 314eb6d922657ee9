/*
 * Constructs a DefaultChatController by resolving six dependencies from Kodein, each through its
 * own type token with a null tag. The arguments are passed by position, so their order must match
 * the order of the constructor's parameters.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.network.chat.DefaultChatController

internal val DefaultChatControllerProvider = { it: NoArgBindingKodein ->
  DefaultChatController(it.kodein.Instance(DefaultChatControllerRxPreferencesType(), null), it.kodein.Instance(DefaultChatControllerModelParserType(), null), it.kodein.Instance(DefaultChatControllerConnectivityControllerType(), null), it.kodein.Instance(DefaultChatControllerNetworkClientType(), null), it.kodein.Instance(DefaultChatControllerChatRepositoryType(), null), it.kodein.Instance(DefaultChatControllerAppSchedulersType(), null))
}
