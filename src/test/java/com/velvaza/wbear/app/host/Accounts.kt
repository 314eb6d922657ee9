package com.velvaza.wbear.app.host

import android.graphics.Bitmap
import android.graphics.Color
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.WMediaType
import com.velvaza.wbear.app.data.WPickedMedia
import com.velvaza.wbear.app.data.WProfile
import com.velvaza.wbear.app.ui.UpdateProfileUseCase
import com.velvaza.wbear.app.ui.media.UploadMediaUseCase
import com.velvaza.wbear.app.ui.onboarding.signup.CreateProfileUseCase
import com.velvaza.wbear.app.ui.onboarding.signup.SignUpUseCase
import org.robolectric.RuntimeEnvironment
import java.io.File
import kotlin.random.Random

/**
 * A person who signed up before: an account on the replacement server with one profile and an avatar, made through
 * the app's own use cases, so that the app holds it as its stored session. Needs native graphics for the avatar.
 */
object Accounts {
    const val PASSWORD = "secret12"

    fun signedUp(name: String = "Bear", email: String = "${name.lowercase()}${System.nanoTime()}@example.com"): WProfile {
        Kodein.global.instance<SignUpUseCase>().signUp(email, PASSWORD, PASSWORD).await()
        val profile = Kodein.global.instance<CreateProfileUseCase>().createProfile(name).toBlocking().value()
        val media = Kodein.global.instance<UploadMediaUseCase>()
            .uploadAlbumMedia(WPickedMedia(picture(), WMediaType.IMAGE), profile.albums.first { it.isPublic }.id, true)
            .toBlocking().value()
        Kodein.global.instance<UpdateProfileUseCase>().setAvatar(media.id).await()
        return profile
    }

    /** A 640x640 picture of [color] with a camera's noise, so that it passes the picker's 100 KB floor. */
    fun picture(color: Int = Color.rgb(40, 120, 200)): File {
        val random = Random(color)
        val bitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(IntArray(640 * 640) { (color and 0xff808080.toInt()) or (random.nextInt() and 0x7f7f7f) }, 0, 640, 0, 0, 640, 640)
        return File.createTempFile("picture", ".jpg", RuntimeEnvironment.getApplication().cacheDir).also { file ->
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
    }
}
