package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.singleton
import com.velvaza.wbear.app.network.networkModule
import com.velvaza.wbear.app.ui.home.homeModule
import com.velvaza.wbear.app.ui.onboarding.onboardingModule
import com.velvaza.wbear.app.ui.profile.profileModule
import com.velvaza.wbear.app.ui.splash.splashModule
import com.velvaza.wbear.app.ui.user.userModule

/**
 * Permissions is one shared instance; the other bindings build a new object on every lookup.
 */
val commonModule = Kodein.Module {
    bind<Permissions>() with singleton { Permissions(instance(), instance(), instance(), instance(), instance()) }
    bind<DeviceData>() with provider { DeviceData(instance(), instance()) }
    bind<UriImporter>() with provider { UriImporter(instance(), instance(), instance()) }
    bind<Images>() with provider { Images(instance(), instance(), instance()) }
}

/**
 * Imports the common, network and feature modules.
 */
val coreModule = Kodein.Module {
    import(commonModule)
    import(networkModule)
    import(splashModule)
    import(onboardingModule)
    import(homeModule)
    import(profileModule)
    import(userModule)
}
