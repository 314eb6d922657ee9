package com.velvaza.wbear.app.ui.home

import android.graphics.Bitmap
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.WProfile
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.ui.onboarding.LoginUseCase
import rx.Completable
import java.io.File
import kotlin.random.Random

/** Steps of a person on the home screens, on top of [AppHost]. */

/**
 * Another person's account, with [pictures] more in the public album; the app's connection then leaves it, so that
 * the next account signs up anew.
 */
fun someoneElse(name: String, pictures: Int = 0, email: String = "${name.lowercase()}${System.nanoTime()}@example.com") =
    Accounts.signedUp(name, email).also { profile ->
    repeat(pictures) { uploadPicture(profile) }
    Kodein.global.instance<NetworkClient>().disconnect().await()
}

/** The person with [email] logs in again on this device, with the profile [profileId] active. */
fun signIn(email: String, profileId: String) {
    Kodein.global.instance<NetworkClient>().disconnect().await()
    Kodein.global.instance<LoginUseCase>().run { login(email, Accounts.PASSWORD).toBlocking().value(); setActiveProfile(profileId).await() }
}

/** Runs [work] to its end while the main looper turns (the app's use cases finish on the main thread). */
fun AppHost.run(work: Completable) {
    var done = false
    work.subscribe({ done = true }, { throw AssertionError(it) })
    until { done }
}

/** A camera's picture, noisy so that it weighs over the picker's 100 KB floor. */
fun noisyPicture(): File {
    val random = Random(7)
    val bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)
    bitmap.setPixels(IntArray(800 * 600) { random.nextInt() or (0xff shl 24) }, 0, 800, 0, 0, 800, 600)
    return File.createTempFile("camera", ".jpg").also { file -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) } }
}

/** [profile] puts a (short, undecodable) video into its public album, as another device's upload would. */
fun uploadVideo(profile: WProfile): String = upload(profile, "Video", "video" to ByteArray(2048))

/** [profile] puts a picture into its public album, as another device's upload would. */
fun uploadPicture(profile: WProfile): String =
    upload(profile, "Picture", *listOf("thumbnail", "square", "fullsize").map { it to Accounts.picture().readBytes() }.toTypedArray())

private fun upload(profile: WProfile, type: String, vararg parts: Pair<String, ByteArray>): String {
    val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
        parts.forEach { (name, bytes) -> addFormDataPart(name, name, bytes.toRequestBody("application/octet-stream".toMediaType())) }
    }.build()
    val request = Request.Builder().url(System.getProperty("wbear.endpoint") + "/bear/albums/" + profile.albums.first { it.isPublic }.id)
        .header("media-type", type).post(body).build()
    return OkHttpClient().newCall(request).execute().use {
        check(it.isSuccessful) { "the upload answered ${it.code}" }
        JsonParser.parseString(it.body!!.string()).asJsonObject["_id"].asString
    }
}

/** A person's single tap on [name] (a view that reads touches, not clicks). */
fun AppHost.touch(name: String) {
    val view = find(name)
    val time = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, it, view.width / 2f, view.height / 2f, 0))
    }
    settle(500)
}

/** Taps the bottom bar's tab [index] (feed, around me, chat, quick actions). */
fun AppHost.tab(index: Int) { (find("bottomBar") as ViewGroup).getChildAt(index).performClick(); settle(300) }

/** The view [name] in the list row that shows [text]. */
fun AppHost.row(text: String, name: String): View {
    var row = label(text)
    while (row.parent !is RecyclerView) row = row.parent as View
    return row.findViewById(top.resources.getIdentifier(name, "id", top.packageName))!!
}

fun AppHost.label(text: String): View {
    until { roots().any { root -> shown(root).any { it is TextView && it.text.toString() == text } } }
    return roots().reversed().firstNotNullOf { root -> shown(root).firstOrNull { it is TextView && it.text.toString() == text } }
}

private fun AppHost.shown(root: View) = views(root).filter { it.isShown }
