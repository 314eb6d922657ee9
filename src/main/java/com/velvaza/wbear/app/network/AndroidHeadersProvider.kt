package com.velvaza.wbear.app.network

import com.velvaza.wbear.app.config.WConfiguration.Headers
import com.velvaza.wbear.app.data.DeviceInfo
import com.velvaza.wbear.app.data.RxPreferences

/**
 * [HeadersProvider] built from the device details and the stored access token. The token is read on
 * every call, so a handshake after log-in carries the new one. Values the device lacks are left out.
 */
class AndroidHeadersProvider(
    private val preferences: RxPreferences,
    private val deviceInfo: DeviceInfo
) : HeadersProvider {

    override fun dictionary(): Map<String, String> = listOf(
        Headers.TOKEN to preferences.accessToken.source.get(),
        Headers.DEVICE_ID to deviceInfo.id,
        Headers.OS to "Android",
        Headers.DEVICE_MODEL to deviceInfo.model,
        Headers.LANGUAGE to deviceInfo.language,
        Headers.APP_VERSION to deviceInfo.appVersion,
        Headers.APP_BUILD to deviceInfo.appBuild.toString(),
        Headers.REGION_CODE to deviceInfo.regionCode,
        Headers.MCC to deviceInfo.mcc,
        Headers.MNC to deviceInfo.mnc,
        Headers.SSID to deviceInfo.ssid,
        Headers.BSSID to deviceInfo.bssid
    ).mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
}
