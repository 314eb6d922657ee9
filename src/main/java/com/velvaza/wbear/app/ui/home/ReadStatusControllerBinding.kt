/*
 * Creates a ReadStatusController from the schedulers, the chat controller, the chat repository and
 * the preferences, all taken from the Kodein container.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.mvp.AppSchedulers
import com.velvaza.wbear.app.network.chat.ChatController
import com.velvaza.wbear.app.network.chat.ChatRepository
import com.velvaza.wbear.app.network.chat.ReadStatusController

/**
 * All four dependencies are resolved through tokens from the ChatControllerProvider naming family
 * rather than tokens named after ReadStatusController.
 */
internal object ReadStatusControllerBinding : (NoArgBindingKodein) -> ReadStatusController {
    override fun invoke(binding: NoArgBindingKodein): ReadStatusController {
        // A token only carries its generic type, so the class that supplies it does not change the
        // lookup. The null tag selects the untagged binding, and the arguments follow the
        // constructor's order.
        return ReadStatusController(
                binding.kodein.Instance<AppSchedulers>(ChatControllerProviderAppSchedulersType(), null),
                binding.kodein.Instance<ChatController>(ChatControllerProviderChatControllerType(), null),
                binding.kodein.Instance<ChatRepository>(ChatControllerProviderChatRepositoryType(), null),
                binding.kodein.Instance<RxPreferences>(ChatControllerProviderRxPreferencesType(), null))
    }
}
