/*
 * Version-aware wrapper for PackageManager.getPackageInfo. It throws NameNotFoundException when
 * the named package isn't installed.
 */
@file:JvmName("UserAgentKt")

package com.velvaza.wbear.app.data

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

@Suppress("DEPRECATION")
@Throws(PackageManager.NameNotFoundException::class)
internal fun PackageManager.getPackageInfoCompat(
    packageName: String,
    flags: Int = 0
): PackageInfo {
    // API 33 and above take PackageInfoFlags (the Int is widened to Long). Older levels use the
    // Int overload, which is deprecated on new levels, hence the suppression.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
    } else {
        getPackageInfo(packageName, flags)
    }
}
