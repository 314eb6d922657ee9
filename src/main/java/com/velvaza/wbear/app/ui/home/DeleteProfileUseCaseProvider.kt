/*
 * Builds a DeleteProfileUseCase by resolving each of its nine collaborators from the Kodein
 * container by type, then passing them straight to the constructor.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.config.Analytics
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.data.DeleteDatabaseUseCase
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.network.PushNotifications
import com.velvaza.wbear.app.network.chat.ChatController
import com.velvaza.wbear.app.network.chat.ReadStatusController

/**
 * As a function from NoArgBindingKodein to the use case, this stateless object can serve as the
 * creation block of a binding that takes no argument.
 */
internal object DeleteProfileUseCaseProvider : (NoArgBindingKodein) -> DeleteProfileUseCase {
    override fun invoke(provider: NoArgBindingKodein): DeleteProfileUseCase {
        // Arguments are positional, so their order must follow the constructor's parameters.
        return DeleteProfileUseCase(
            provider.instance<ModelParser>(),
            provider.instance<NetworkClient>(),
            provider.instance<RxPreferences>(),
            provider.instance<DeleteDatabaseUseCase>(),
            provider.instance<PushNotifications>(),
            provider.instance<CrashReporter>(),
            provider.instance<Analytics>(),
            provider.instance<ChatController>(),
            provider.instance<ReadStatusController>()
        )
    }
}
