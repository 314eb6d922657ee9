/*
 * Stateless Kodein provider object that builds FirebasePushNotifications from preferences, a model
 * parser and a network client, all fetched from the container.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.network.FirebasePushNotifications

internal object PushNotificationsBinding : (NoArgBindingKodein) -> FirebasePushNotifications {
    override fun invoke(kodein: NoArgBindingKodein): FirebasePushNotifications {
        // Casting to KodeinAwareBase exposes the container, and each lookup below passes a null
        // tag.
        val kodeinAware = kodein as KodeinAwareBase
        return FirebasePushNotifications(
            kodeinAware.kodein.Instance(PushPreferencesType(), null),
            kodeinAware.kodein.Instance(PushModelParserType(), null),
            kodeinAware.kodein.Instance(PushNetworkClientType(), null)
        )
    }
}
