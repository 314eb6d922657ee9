/*
 * Holds device, app and network details as one immutable value; the region, carrier (mcc, mnc) and
 * Wi-Fi (ssid, bssid) fields are nullable.
 */
package com.velvaza.wbear.app.data

data class DeviceInfo(
        val id: String,
        val model: String,
        val language: String,
        val appVersion: String,
        val appBuild: Int,
        val androidVersion: String,
        val regionCode: String?,
        val mcc: String?,
        val mnc: String?,
        val ssid: String?,
        val bssid: String?)
