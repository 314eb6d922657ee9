package com.velvaza.wbear.app.host

import android.content.ContentResolver
import android.net.Network
import android.net.NetworkCapabilities
import android.provider.Settings
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowSettings
import java.lang.reflect.Method

/**
 * Robolectric with the device's part that the app reads while AndroidApplication starts ([Device.prepare], run
 * inside the sandbox before the application is created, and the manifest's content providers, which a device creates
 * before the application's onCreate: androidx.startup's initialisers, Joda-Time's zone data among them); after each
 * test the app's activities end ([AppHost.close]).
 */
class DeviceRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        Class.forName(Device::class.java.name, true, sandbox.robolectricClassLoader).getMethod("prepare").invoke(null)
        (sandbox as AndroidSandbox).testEnvironment.let { it.javaClass.getMethod("setInstallContentProviders", Boolean::class.java).invoke(it, true) }
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        Class.forName(AppHost::class.java.name, true, bootstrappedMethod.declaringClass.classLoader).getMethod("closeAll").invoke(null)
        super.afterTest(method, bootstrappedMethod)
    }
}

object Device {
    @JvmStatic
    fun prepare() {
        // A device has an ANDROID_ID; Robolectric's settings hold none.
        ShadowSettings.ShadowSecure::class.java
            .getDeclaredMethod("putString", ContentResolver::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(null, null, Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4a60")
        // A device starts each application in a fresh process; the sandbox keeps the container that the previous
        // test's application filled.
        if (Kodein.global.mutable == true) Kodein.global.clear()
        // A device on-line: Robolectric's networks carry neither INTERNET nor VALIDATED, which the app asks for.
        @Suppress("UNCHECKED_CAST")
        val networks = ShadowConnectivityManager::class.java.getDeclaredField("networkCapabilitiesMap")
            .apply { isAccessible = true }.get(null) as Map<Network, NetworkCapabilities>
        // A device's display draws its frames as time passes; Robolectric's, unpaused, draws every frame at once
        // and never gets past an endless animation (the onboarding logo's heartbeat).
        ShadowChoreographer.setPaused(true)
        networks.values.forEach {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
    }
}
