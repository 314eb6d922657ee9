/*
 * Gathers identifiers for the device, locale, carrier and current Wi-Fi connection from Android
 * system services and packs them into a DeviceInfo. Each value is read once, when the binding is
 * invoked, so it reflects the state at that moment.
 */
package com.velvaza.wbear.app.app

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.data.DeviceInfo
import com.jaredrummler.android.device.DeviceName
import java.util.Locale

/**
 * Kodein singleton binding that collects device, locale, carrier and Wi-Fi details into a [DeviceInfo].
 */
internal class DeviceInfoFactory(
  private val app: AndroidApplication
) : (NoArgBindingKodein) -> DeviceInfo {
  override fun invoke(binding: NoArgBindingKodein): DeviceInfo {
    // The value comes from the secure settings table through the application's content resolver.
    val androidId = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)

    val deviceName = DeviceName.getDeviceName()

    // Upper-casing with Locale.ROOT gives the same result whatever the device locale, so "en-US"
    // always becomes "EN-US".
    val languageTag = Locale.getDefault().toLanguageTag().toUpperCase(Locale.ROOT)

    val sdkVersion = Build.VERSION.SDK_INT.toString()

    val telephonyManager = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // takeIf turns blank strings into null, so an empty value from the telephony service reaches
    // DeviceInfo as null, not as "".
    val countryIso = telephonyManager.networkCountryIso?.takeIf { it.isNotBlank() }
        val networkOperator = telephonyManager.networkOperator?.takeIf { it.isNotBlank() }
        // The operator code is the MCC (first three digits) followed by the MNC
        val mcc = networkOperator?.substring(0, 3)
        // Everything after the third character is the MNC, so "310260" gives mcc "310" and mnc
        // "260"; both stay null when no operator is reported.
        val mnc = networkOperator?.substring(3)

    val wifiManager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
    // The SSID and BSSID are read from the connection info at this moment.
    val connectionInfo = wifiManager.connectionInfo
        val ssid = connectionInfo.ssid
        val bssid = connectionInfo.bssid

    // The arguments are positional and must stay in the DeviceInfo constructor's order.
    return DeviceInfo(
        androidId,
          deviceName,
          languageTag,
          "2.7.1",
          334,
          sdkVersion,
          countryIso,
          mcc,
          mnc,
          ssid,
          bssid
      )
  }
}
