/*
 * Checks AndroidHeadersProvider's header map, built from a DeviceInfo and an access token held in
 * a plain field of the test. The preferences are a dynamic proxy: only getAccessToken answers,
 * with a second proxy whose getSource gives a Repository over that field. Any other method throws
 * with its name.
 */
package com.velvaza.wbear.app.network

import com.velvaza.wbear.app.data.DeviceInfo
import com.velvaza.wbear.app.data.Repository
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.RxRepository
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class AndroidHeadersProviderTest {

    private var token: String? = null

    /** RxPreferences answering only accessToken.source, over the field above. */
    private val preferences: RxPreferences = proxy {
        if (it == "getAccessToken") proxy<RxRepository<String?>> { m ->
            if (m == "getSource") object : Repository<String?> {
                override fun exists() = token != null
                override fun put(item: String?) { token = item }
                override fun get() = token
                override fun delete() { token = null }
            } else error(m)
        } else error(it)
    }

    /**
     * Each call reaches answer with only the method's name; arguments are ignored, so overloads
     * can't be told apart.
     */
    private inline fun <reified T> proxy(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> answer(m.name) } as T

    @Test
    fun sendsTheDeviceValuesAndTheCurrentTokenAndLeavesOutWhatTheDeviceLacks() {
        // The expected map has no keys for the two null fields.
        val device = DeviceInfo("a1b2", "Pixel 7", "ES-ES", "2.7.1", 334, "35", "es", "214", "07", null, null)
        val headers = AndroidHeadersProvider(preferences, device)

        val before = headers.dictionary()
        assertFalse(before.containsKey("x-access-rainbow-token"))
        assertEquals(mapOf(
            "device-id" to "a1b2", "x-os" to "Android", "device-model" to "Pixel 7", "accept-language" to "ES-ES",
            "x-app-version" to "2.7.1", "x-app-build" to "334", "x-region-code" to "es", "x-mcc" to "214", "x-mnc" to "07"
        ), before)

        // Only the field changes. The next dictionary() call sees it because the repository reads
        // the field on every get.
        token = "t0k3n"
        assertEquals("t0k3n", headers.dictionary()["x-access-rainbow-token"])
    }
}
