package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.singleton
import com.velvaza.wbear.app.data.AndroidMeasureFormatter
import com.velvaza.wbear.app.mvp.AndroidAppSchedulers
import com.velvaza.wbear.app.network.GoogleMapsGenerator
import com.velvaza.wbear.app.ui.media.AndroidImageResizer
import com.velvaza.wbear.app.ui.media.AndroidPrepareVideoUseCase
import com.velvaza.wbear.app.ui.media.AndroidVideoMetadataExtractor

import android.app.Application
import android.content.Context

import java.util.concurrent.Executors

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

val coreModule = Kodein.Module {
    import(commonModule)

    bind<DatabaseOpenHelper>() with singleton {
        AndroidDatabaseOpenHelper(instance())
    }
}

val commonModule = Kodein.Module {

}

fun appModule(app: AndroidApplication) = Kodein.Module {
    // The same application object is bound under three types, so a request for any of them
    // resolves to this one instance.
    bind<AndroidApplication>() with instance(app)
    bind<Context>() with instance(app)
    bind<Application>() with instance(app)

    // Internals
    bind<AndroidAppSchedulers>() with singleton {
        // io and chat get separate 20-thread pools, so chat work never waits behind io tasks.
        // Being a singleton, each pool is created only once.
        AndroidAppSchedulers(
                io = Schedulers.from(Executors.newFixedThreadPool(20)),
                main = AndroidSchedulers.mainThread(),
                chat = Schedulers.from(Executors.newFixedThreadPool(20)))
    }

    bind<AndroidMeasureFormatter>() with singleton {
        AndroidMeasureFormatter(
                resources = app.resources,
                preferences = instance())
    }
    bind<AndroidImageResizer>() with singleton { AndroidImageResizer(app) }
    bind<AndroidPrepareVideoUseCase>() with singleton { AndroidPrepareVideoUseCase() }
    bind<AndroidVideoMetadataExtractor>() with singleton { AndroidVideoMetadataExtractor(app) }

    bind<AndroidGenericInAppUpdater>() with singleton {
        AndroidGenericInAppUpdater(appContext = app)
    }
    // Each lookup delegates to the AndroidGenericInAppUpdater singleton, so every
    // AppUpdaterUtility consumer shares one updater instance.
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
        AndroidFirstLaunchChecker(instance(),
                instance())
    }
    constant(tag = "DEVELOPMENT") with false

    // This tag is read by AndroidServerRestApi below, so both tag strings must match exactly.
    constant(tag = "LOGS_ENABLED") with false


    // Network
    constant(tag = "ENDPOINT") with "https://api.server.example:443"

    bind<AndroidServerRestApi>() with singleton {
        AndroidServerRestApi(instance(),
                httpClient = instance(),
                json = instance(),
                logsEnabled = instance(tag = "LOGS_ENABLED"))
    }

    // GoogleMapsGenerator is bound as an instance of itself, so no new object is ever built for
    // it.
    bind<GoogleMapsGenerator>() with instance(GoogleMapsGenerator)

    bind<AndroidLocationProvider>() with singleton {
        AndroidLocationProvider(app)
    }
}
