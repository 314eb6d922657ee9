/*
 * Declares the Kodein bindings for the splash flow's presenter and use cases, along with a config
 * repository and the avatar-update presenter. Each binding builds a fresh object on every lookup.
 * The dependencies passed through instance() are resolved by type, so the container that imports
 * this module must already bind them.
 */
package com.velvaza.wbear.app.ui.splash

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.velvaza.wbear.app.extensions.PermissionsDelegate
import com.velvaza.wbear.app.ui.media.MediaPicker
import com.velvaza.wbear.app.ui.premium.ConfigRepository
import com.velvaza.wbear.app.ui.presentation.splash.InitializeUseCase

/**
 * PermissionsDelegate.forCurrentActivity() sits inside the factory lambda, so it runs again on
 * every resolution, not once when the module loads.
 */
val splashModule = Kodein.Module {
    // The factory argument is handed to the presenter as its second constructor parameter
    bind<SplashPresenter>() with factory { param: String? ->
        SplashPresenter(
            PermissionsDelegate.forCurrentActivity(),
            param,
            session = instance(),
            initialize = instance(),
            preferences = instance(),
            config = instance(),
            profiles = instance(),
            notifications = instance(),
            notificationSettings = instance()
        )
    }

    // A provider, unlike the factory above, takes no argument when resolved.
    bind<CheckSessionUseCase>() with provider {
        CheckSessionUseCase(
            preferences = instance(),
            crashReporter = instance(),
            analytics = instance()
        )
    }

    bind<InitializeUseCase>() with provider {
        InitializeUseCase(
            preferences = instance()
        )
    }

    // Because this is a provider, each lookup gets a separate ConfigRepository, and callers do not
    // share any state it holds.
    bind<ConfigRepository>() with provider {
        ConfigRepository(
            modelParser = instance(),
            networkClient = instance(),
            preferences = instance()
        )
    }

    // MediaPicker.forCurrentActivity() is likewise evaluated on each resolution inside the lambda.
    bind<UpdateAvatarPresenter>() with provider {
        UpdateAvatarPresenter(
            preferences = instance(),
            profiles = instance(),
            uploadMedia = instance(),
            updateProfile = instance(),
            logOut = instance(),
            mediaPicker = MediaPicker.forCurrentActivity()
        )
    }
}
