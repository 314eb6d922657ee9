/*
 * Kodein provider that builds AndroidNotifications from the application plus schedulers,
 * preferences and a profile use case, each pulled from the container by type token.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.ui.AndroidNotifications

internal class NotificationsBinding(
    private val application: AndroidApplication
) : (NoArgBindingKodein) -> AndroidNotifications {
    override fun invoke(kodein: NoArgBindingKodein): AndroidNotifications {
        // The cast exposes the container, and it throws ClassCastException for any context that is
        // not a KodeinAwareBase.
        val kodeinAware = kodein as KodeinAwareBase
        return AndroidNotifications(
            application,
            kodeinAware.kodein.Instance(NotificationsSchedulersType(), null),
            kodeinAware.kodein.Instance(NotificationsPreferencesType(), null),
            kodeinAware.kodein.Instance(NotificationsProfileType(), null)
        )
    }
}
