package com.velvaza.wbear.app.app

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.facebook.imagepipeline.core.ImagePipeline
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.bindings.ProviderBinding
import com.github.salomonbrys.kodein.bindings.SingletonBinding
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import com.github.salomonbrys.kodein.with
import com.google.gson.Gson
import com.velvaza.wbear.app.config.Analytics
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.config.WConfiguration
import com.velvaza.wbear.app.data.AndroidMeasureFormatter
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.MeasureFormatter
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.UserAgentProvider
import com.velvaza.wbear.app.data.preferences.RatingManager
import com.velvaza.wbear.app.mvp.AndroidAppSchedulers
import com.velvaza.wbear.app.mvp.AppSchedulers
import com.velvaza.wbear.app.network.networkModule
import com.velvaza.wbear.app.ui.Navigator
import com.velvaza.wbear.app.ui.Notifications
import com.velvaza.wbear.app.ui.home.ClearCacheUseCase
import com.velvaza.wbear.app.ui.home.homeModule
import com.velvaza.wbear.app.ui.onboarding.onboardingModule
import com.velvaza.wbear.app.ui.premium.AdsManager
import com.velvaza.wbear.app.ui.premium.BillingManager
import com.velvaza.wbear.app.ui.premium.PurchasesManager
import com.velvaza.wbear.app.ui.profile.profileModule
import com.velvaza.wbear.app.ui.splash.splashModule
import com.velvaza.wbear.app.ui.user.userModule
import com.velvaza.wbear.app.util.logger.PlatformLogger
import java.util.concurrent.Executors
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Binds nothing of its own: what it bound (Permissions, DeviceData, UriImporter, Images) exists nowhere and nothing
 * looks it up; those lines wait in Module.2.kt, which stays out of the build.
 */
val commonModule = Kodein.Module {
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

/**
 * The server address: the backend replacement on 127.0.0.1 (stubs/server), port 3000 unless the system property
 * wbear.endpoint names another address.
 */
internal val endpoint: String get() = System.getProperty("wbear.endpoint") ?: "http://127.0.0.1:3000"

fun appModule(app: AndroidApplication) = Kodein.Module {
    // The same application object is bound under three types, so a request for any of them
    // resolves to this one instance.
    Bind(AndroidApplicationType()) with instance(app)
    bind<Context>() with instance(app)
    bind<Application>() with instance(app)

    // Internals
    bind<AppSchedulers>() with singleton {
        // io and chat get separate 20-thread pools, so chat work never waits behind io tasks.
        // Being a singleton, each pool is created only once.
        AndroidAppSchedulers(
                io = Schedulers.from(Executors.newFixedThreadPool(20)),
                main = AndroidSchedulers.mainThread(),
                chat = Schedulers.from(Executors.newFixedThreadPool(20)))
    }

    bind<MeasureFormatter>() with singleton {
        AndroidMeasureFormatter(
                resources = app.resources,
                preferences = instance())
    }

    bind<SharedPreferences>() with singleton(SharedPreferencesFactory(app))
    bind<RxPreferences>() with singleton(RxPreferencesFactory)
    bind<RatingManager>() with singleton(RatingManagerFactory)
    bind<DateParser>() with singleton(JodaTimeParserFactory(app))
    Bind(GsonTypeRef()) with singleton(GsonFactory)
    Bind(BindModelParserRef()) with SingletonBinding(SingletonModelParserRef(), ModelParserProvider)
    Bind(DeviceInfoTypeRef()) with singleton(DeviceInfoFactory(app))
    bind<UserAgentProvider>() with singleton(UserAgentProviderFactory(app))

    // Reporters
    bind<CrashReporter>() with singleton(CrashReporterBinding)
    bind<Analytics>() with singleton(AnalyticsBinding(app))
    bind<PlatformLogger>() with singleton(PlatformLoggerBinding)

    constant(tag = WConfiguration.ConstantBindings.DEVELOPMENT) with false
    constant(tag = WConfiguration.ConstantBindings.LOGS_ENABLED) with false

    // Network
    constant(tag = WConfiguration.ConstantBindings.ENDPOINT) with endpoint

    // Screens, images and notifications
    bind<Navigator>() with singleton(NavigatorBinding(app))
    bind<ImagePipelineConfig>() with singleton(ImagePipelineConfigBinding(app))
    bind<ImagePipeline>() with singleton(ImagePipelineBinding)
    bind<Notifications>() with singleton(NotificationsBinding(app))
    bind<ClearCacheUseCase>() with singleton(ClearCacheUseCaseBinding)

    // Billing
    bind<BillingManager>() with singleton(BillingBinding(app))
    bind<PurchasesManager>() with singleton(PurchasesManagerFactory)
    bind<AdsManager>() with singleton(AdsManagerFactory)

    // Use cases
    Bind(BindUpdateProfileUseCaseRef()) with ProviderBinding(ProvideUpdateProfileUseCaseRef(), UpdateProfileUseCaseProvider)
    Bind(BindUploadMediaUseCaseRef()) with ProviderBinding(ProvideUploadMediaUseCaseRef(), UploadMediaUseCaseProvider)
}
