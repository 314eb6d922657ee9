package com.velvaza.wbear.app.host

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric with the device's part that the app reads while AndroidApplication starts: a device has an
 * ANDROID_ID, and Robolectric's settings hold none, so one is stored before the application is created.
 */
class DeviceRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val secure = Class.forName("org.robolectric.shadows.ShadowSettings\$ShadowSecure", true, sandbox.robolectricClassLoader)
        val resolver = Class.forName("android.content.ContentResolver", true, sandbox.robolectricClassLoader)
        secure.getDeclaredMethod("putString", resolver, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(null, null, "android_id", "5f3a9c2e7b1d4a60")
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
