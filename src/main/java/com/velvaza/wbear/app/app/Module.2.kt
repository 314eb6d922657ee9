/*
 * Declares Kodein dependency-injection modules that are combined when a container is built.
 * coreModule pulls in every binding of commonModule and adds a database helper. appModule turns
 * the given AndroidApplication into bindings for media helpers, updater, reporters, checks and
 * network services. Singleton bindings build one object on first lookup and reuse it, while
 * provider bindings build a new object on each lookup.
 */
package com.velvaza.wbear.app.app

/*
 * Out of the build for good: it binds another app's classes, which exist nowhere (DatabaseOpenHelper,
 * AndroidGenericInAppUpdater, AppUpdaterUtility, AndroidCrashlyticsReporter, AndroidGoogleAnalyticsTracker,
 * AndroidBreadcrumbTracker, AndroidFirstLaunchChecker, AndroidServerRestApi, AndroidLocationProvider; Permissions,
 * DeviceData, UriImporter and Images, which nothing looks up). Its real bindings stand in Module.kt; the media
 * helpers (AndroidImageResizer, AndroidPrepareVideoUseCase, AndroidVideoMetadataExtractor) move there when they are
 * written.
 */

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.singleton
import com.velvaza.wbear.app.network.GoogleMapsGenerator
import com.velvaza.wbear.app.ui.media.AndroidImageResizer
import com.velvaza.wbear.app.ui.media.AndroidPrepareVideoUseCase
import com.velvaza.wbear.app.ui.media.AndroidVideoMetadataExtractor

/**
 * The module body runs only when a container is built, so commonModule is already set by then even
 * though it is declared below.
 */
val coreModule = Kodein.Module {
    import(commonModule)

    bind<DatabaseOpenHelper>() with singleton {
        AndroidDatabaseOpenHelper(instance())
    }
}

val commonModule = Kodein.Module {
    bind<Permissions>() with singleton { Permissions(instance(), instance(), instance(), instance(), instance()) }
    // Provider scope gives every caller its own DeviceData.
    bind<DeviceData>() with provider { DeviceData(instance(), instance()) }
    bind<UriImporter>() with provider { UriImporter(instance(), instance(), instance()) }
    bind<Images>() with provider { Images(instance(), instance(), instance()) }
}

fun appModule(app: AndroidApplication) = Kodein.Module {
    // Each singleton here keeps the app passed to appModule.
    bind<AndroidImageResizer>() with singleton { AndroidImageResizer(app) }
    bind<AndroidPrepareVideoUseCase>() with singleton { AndroidPrepareVideoUseCase() }
    bind<AndroidVideoMetadataExtractor>() with singleton { AndroidVideoMetadataExtractor(app) }

    bind<AndroidGenericInAppUpdater>() with singleton {
        AndroidGenericInAppUpdater(appContext = app)
    }
    // AppUpdaterUtility resolves to the same singleton updater, so both types share one object.
    bind<AppUpdaterUtility>() with provider { instance<AndroidGenericInAppUpdater>() }

    // Reporters
    bind<AndroidCrashlyticsReporter>() with singleton {
        AndroidCrashlyticsReporter()
    }
    bind<AndroidGoogleAnalyticsTracker>() with singleton {
        AndroidGoogleAnalyticsTracker(app)
    }
    bind<AndroidBreadcrumbTracker>() with singleton {
        AndroidBreadcrumbTracker()
    }

    // Checks
    bind<AndroidFirstLaunchChecker>() with singleton {
        // Both arguments are found by the parameter types, so those types must be bound in the
        // same container.
        AndroidFirstLaunchChecker(instance(),
                instance())
    }



    // Network
    constant(tag = "ENDPOINT") with "https://api.server.example:443"

    bind<AndroidServerRestApi>() with singleton {
        // logsEnabled needs a binding tagged LOGS_ENABLED, which the container must supply from
        // outside this module.
        AndroidServerRestApi(instance(),
                httpClient = instance(),
                json = instance(),
                logsEnabled = instance(tag = "LOGS_ENABLED"))
    }

    // Every lookup returns the GoogleMapsGenerator value itself.
    bind<GoogleMapsGenerator>() with instance(GoogleMapsGenerator)

    bind<AndroidLocationProvider>() with singleton {
        AndroidLocationProvider(app)
    }
}
