/*
 * These are the Kodein bindings for the network layer. Most are singletons, so one OkHttpClient,
 * one socket client and one headers provider serve the whole app. Each binding's lambda runs when
 * it is first retrieved, and each instance() inside it is resolved from the container by the type
 * expected at that spot.
 */
package com.velvaza.wbear.app.network

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.singleton
import com.velvaza.wbear.app.app.ConnectivityControllerFactory
import com.velvaza.wbear.app.app.LocationControllerFactory
import com.velvaza.wbear.app.app.PushNotificationsBinding
import com.velvaza.wbear.app.app.UpdateLocationUseCaseProvider
import com.velvaza.wbear.app.config.WConfiguration
import com.velvaza.wbear.app.network.chat.ChatController
import com.velvaza.wbear.app.network.chat.ChatRepository
import com.velvaza.wbear.app.network.socketio.SocketIoNetworkClient
import com.velvaza.wbear.app.ui.home.ChatRepositoryBinding
import com.velvaza.wbear.app.ui.home.DefaultChatControllerProvider
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * The server client and what it rests on. The server address is the ENDPOINT constant.
 */
val networkModule = Kodein.Module {
    bind<OkHttpClient>() with singleton {
        // The timeout values are milliseconds, read from WConfiguration.Timeout.
        OkHttpClient.Builder()
            .connectTimeout(WConfiguration.Timeout.CONNECT, TimeUnit.MILLISECONDS)
            .readTimeout(WConfiguration.Timeout.READ, TimeUnit.MILLISECONDS)
            .writeTimeout(WConfiguration.Timeout.WRITE, TimeUnit.MILLISECONDS)
            .build()
    }
    // The two arguments are resolved by type as RxPreferences and DeviceInfo.
    bind<HeadersProvider>() with singleton { AndroidHeadersProvider(instance(), instance()) }
    bind<NetworkClient>() with singleton {
        // The endpoint is looked up by the ENDPOINT tag, not by type alone. The other arguments
        // are named, so their order can change freely.
        SocketIoNetworkClient(
            endpoint = instance(WConfiguration.ConstantBindings.ENDPOINT),
            schedulers = instance(),
            headersProvider = instance(),
            connectivity = instance(),
            okHttpClient = instance(),
            modelParser = instance(),
            crashReporter = instance(),
            preferences = instance())
    }

    // Each factory is built with one dependency and then invoked with the binding's retrieval
    // context, which is passed as this.
    bind<ConnectivityController>() with singleton { ConnectivityControllerFactory(instance()).invoke(this) }
    bind<LocationController>() with singleton { LocationControllerFactory(instance()).invoke(this) }
    // Unlike singleton, provider runs UpdateLocationUseCaseProvider on every retrieval, so each
    // request gets a new use case.
    bind<UpdateLocationUseCase>() with provider(UpdateLocationUseCaseProvider)
    // The existing GoogleMapsGenerator object is bound directly and is never constructed by the
    // container.
    bind<MapGenerator>() with instance(GoogleMapsGenerator)
    bind<PushNotifications>() with singleton(PushNotificationsBinding)

    // Chat: one controller and one repository for the whole app.
    bind<ChatRepository>() with singleton(ChatRepositoryBinding)
    // The singleton with a provider object runs that object once, on first retrieval, the same as
    // for PushNotifications and ChatRepository.
    bind<ChatController>() with singleton(DefaultChatControllerProvider)
}
