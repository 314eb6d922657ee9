package com.velvaza.wbear.app.data

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.velvaza.wbear.app.R

class AndroidUserAgentProvider(
    private val context: Context
) : UserAgentProvider {

    /**
     * Builds the user agent once, on first access, from the app name, its version name and the
     * Android release, ending with a fixed AndroidXMedia3 token.
     */
    override val userAgent: String by lazy {
        val pkgName = context.packageName
        var versionName = "?"
        try {
            val packageInfo =
                context.packageManager.getPackageInfoCompat(pkgName, 0)
            // Falls back to "?" when the package is not found or has no version name.
            versionName = packageInfo.versionName ?: versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // versionName stays "?"
        }
        val name = context.getString(R.string.app_name)
        "$name/$versionName " +
                "(Linux;Android ${Build.VERSION.RELEASE}) AndroidXMedia3/1.0.1"
    }
}
