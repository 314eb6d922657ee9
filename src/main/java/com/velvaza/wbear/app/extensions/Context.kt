/*
 * Android helpers that wrap browser, map and email targets in ACTION_VIEW or SENDTO intents and
 * launch them through safeStartActivity, which skips any intent no app resolves. The geo and URL
 * builders supply those Uris. The rest are shortcuts for clipboard, toasts, snackbars, resources,
 * bar heights, emulator detection and dp conversion; View and Fragment toasts forward to the
 * Context ones.
 */
package com.velvaza.wbear.app.extensions

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import java.io.File

/**
 * T is reified so its class can be read at runtime.
 */
inline fun <reified T : Activity> Context.intentFor(): Intent {
    return Intent(this, T::class.java)
}

fun Context.openWebInBrowser(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, safeParseUrl(url))
    safeStartActivity(intent)
}

fun Context.openLocation(latitude: Double, longitude: Double, label: String? = null) {
    val intent = Intent(Intent.ACTION_VIEW, geoUri(latitude, longitude, label))
    safeStartActivity(intent)
}

fun Context.openLocation(address: String) {
    val intent = Intent(Intent.ACTION_VIEW, geoUri(address))
    safeStartActivity(intent)
}

/**
 * Without a label, 1.5, 2.0 gives geo:1.5,2.0; with label Home it gives geo:0,0?q=1.5,2.0(Home),
 * putting the coordinates and label in the query.
 */
fun geoUri(latitude: Double, longitude: Double, label: String? = null): Uri {
    val context = if (label == null) "geo:$latitude,$longitude" else
        "geo:0,0?q=$latitude,$longitude($label)"

    return Uri.parse(context)
}

fun geoUri(address: String): Uri =
    Uri.parse("geo:0,0?q=${Uri.encode(address)}")

fun safeParseUrl(url: String): Uri {
    val address = if (url.startsWith("http://", true) || url.startsWith("https://", true)) {
        url
    } else {
        "http://$url"
    }

    return Uri.parse(address)
}

/**
 * The chooser title falls back to the address when title is null.
 */
fun Context.openEmail(email: String, title: String? = null) {
    val uriForMail: Uri = Uri.fromParts("mailto", email, null)

    val intent = Intent(Intent.ACTION_SENDTO, uriForMail).let {
        Intent.createChooser(it, title ?: email)
    }

    safeStartActivity(intent)
}

/**
 * Starts the intent only when an activity resolves; otherwise it returns silently with no error.
 */
fun Context.safeStartActivity(intent: Intent) {
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    }
}

fun Context.uriForRawResource(@RawRes id: Int): Uri {
    val ref = ContentResolver.SCHEME_ANDROID_RESOURCE +
        File.pathSeparator + File.separator + File.separator + packageName +
        File.separator + id

    return Uri.parse(ref)
}

fun Context.copyToClipboard(text: CharSequence, title: CharSequence? = null) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(title, text))
}

/**
 * Drops the block when the fragment has no activity.
 */
fun Fragment.uiThread(block: () -> Unit) {
    activity?.runOnUiThread(block)
}

@JvmOverloads
fun Context.toast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, text, duration).show()
}

@JvmOverloads
fun Context.toast(@StringRes textResource: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, textResource, duration).show()
}

@JvmOverloads
fun View.toast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    context.toast(text, duration)
}

@JvmOverloads
fun View.toast(@StringRes textResource: Int, duration: Int = Toast.LENGTH_SHORT) {
    context.toast(textResource, duration)
}

/**
 * requireContext throws IllegalStateException when the fragment is not attached.
 */
@JvmOverloads
fun Fragment.toast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    requireContext().toast(text, duration)
}

@JvmOverloads
fun Fragment.toast(@StringRes textResource: Int, duration: Int = Toast.LENGTH_SHORT) {
    requireContext().toast(textResource, duration)
}

/**
 * Returns the Snackbar without showing it; callers call show().
 */
@JvmOverloads
fun View.snackbar(text: CharSequence, duration: Int = Snackbar.LENGTH_SHORT): Snackbar = Snackbar.make(this, text, duration)

@JvmOverloads
fun View.snackbar(@StringRes textResource: Int, duration: Int = Snackbar.LENGTH_SHORT): Snackbar = Snackbar.make(this, textResource, duration)

@ColorInt
fun Context.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

/**
 * A null result from ContextCompat throws NullPointerException here.
 */
fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable =
    ContextCompat.getDrawable(this, id)!!

val Context.navigationBarHeight: Float
    get() {
        // getIdentifier returns 0 for an unknown name, giving 0f; a found dimension is returned in
        // pixels.
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")

        return if (id > 0) resources.getDimension(id) else 0f
    }

val Context.statusBarHeight: Float
    get() {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")

        return if (id > 0) resources.getDimension(id) else 0f
    }

val runningInSimulator: Boolean
    get() {
        // && binds tighter than ||, so brand and device must both start with generic; any other
        // clause alone returns true.
        return Build.FINGERPRINT.contains("generic") || Build.FINGERPRINT.contains("unknown") ||
            Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for x86") ||
            Build.MANUFACTURER.contains("Genymotion") ||
            Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic") ||
            "google_sdk" == Build.PRODUCT
    }

/**
 * Multiplies by display density: at 2.0, 16 dp gives 32 px.
 */
fun Context.dpToPx(dp: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    )
}
