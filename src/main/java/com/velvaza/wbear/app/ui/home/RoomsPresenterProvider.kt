/*
 * Builds a RoomsPresenter from a ChatController, RxPreferences and a MapGenerator, each looked up
 * in the Kodein container.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.network.MapGenerator
import com.velvaza.wbear.app.network.chat.ChatController

internal object RoomsPresenterProvider : (NoArgBindingKodein) -> RoomsPresenter {
    override fun invoke(binding: NoArgBindingKodein): RoomsPresenter {
        // RoomsPresenter is referenced without an import, so it lives in this package. Its three
        // arguments follow the constructor order, each with a null tag.
        return RoomsPresenter(
                binding.kodein.Instance<ChatController>(RoomsPresenterChatControllerRef(), null),
                binding.kodein.Instance<RxPreferences>(RoomsPresenterRxPreferencesRef(), null),
                binding.kodein.Instance<MapGenerator>(RoomsPresenterMapGeneratorRef(), null))
    }
}
