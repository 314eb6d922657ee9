/*
 * Drives the media picker from the home camera button against ReplacementServer, started once for
 * the class. Answers go through host.answer on the intents the app sent out. For the camera, a
 * generated JPEG is written into the Uri the capture intent named as EXTRA_OUTPUT; for the
 * gallery, a file Uri is returned as the intent's data. In PhotoEditorActivity, button1 goes on to
 * the album choice and button2 returns with none. Videos get their duration, size and bitrate from
 * Robolectric's ShadowMediaMetadataRetriever, registered per file Uri before the file is picked.
 * An upload is confirmed by an UploadMedia event and by fetching the stored thumbnail over HTTP.
 */
package com.velvaza.wbear.app.ui.media

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.data.GlobalEvents
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.ui.home.HomeActivity
import java.io.File
import java.net.URL
import kotlin.random.Random
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/**
 * J36 and J37 from the app's start, through the home camera button: the picker's sheet, the camera (a device's part:
 * the test leaves the picture where the camera was told to) or the gallery, the photo editor, the album choice and the
 * upload to the replacement server; then a picture too small, the editor's cancel, the camera question denied, and a paid account's videos: one too long, one
 * compressed and uploaded.
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaFlowTest {
    /**
     * One server for every test in the class.
     */
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    /**
     * JUnit makes a new instance, and so a new AppHost, for each test.
     */
    private val host = AppHost()
    /**
     * A getter, so every use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aPictureTakenWithTheCameraButtonGoesThroughTheEditorToTheAlbumChoice() {
        Accounts.signedUp("Bear")
        host.launchTo(HomeActivity::class.java)
        host.tap("cameraFab")
        host.tapText("Camera")
        host.answerPermission(allow = true)

        // The newest outgoing intent with the image-capture action; it throws if none was sent.
        val capture = host.outside.last { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
        // Throws if the app did not name an output Uri.
        @Suppress("DEPRECATION") val target = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Writes the picture where the app told the camera to, through the content resolver as a
        // camera app would.
        app.contentResolver.openOutputStream(target)!!.use { out -> picture().inputStream().use { it.copyTo(out) } }
        // No data intent goes back: the app must read the picture from the Uri it gave.
        host.answer(capture, Activity.RESULT_OK)
        host.on(PhotoEditorActivity::class.java)
        host.tap("button1")
        host.on(HomeActivity::class.java)
        host.sees("Public album")
    }

    @Test
    fun aGalleryPictureIsUploadedToThePublicAlbum() {
        Accounts.signedUp("Bear")
        host.launchTo(HomeActivity::class.java)
        host.tap("cameraFab")
        host.tapText("Gallery")
        host.answer(host.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture())))
        host.on(PhotoEditorActivity::class.java)
        host.tap("button1")
        // Subscribed before the album tap so the upload event cannot be missed; the last
        // UploadMedia seen wins.
        var uploaded: WGlobalEvent.MediaUpdate.UploadMedia? = null
        GlobalEvents.events().subscribe { if (it is WGlobalEvent.MediaUpdate.UploadMedia) uploaded = it }
        host.tapText("Public album")
        // Waits up to 60,000 ms instead of the default.
        host.until(60_000) { host.texts().any { "Upload done" in it } } // an upload can take a while on a busy machine

        // The server holds the sizes that the resizer made.
        assertEquals(true, uploaded!!.isPublic)
        // The base URL comes from the wbear.endpoint system property; the size query asks for the
        // thumbnail.
        val thumbnail = URL(System.getProperty("wbear.endpoint") + "/bear/media/${uploaded!!.id}?size=thumbnail").openStream()
            .use { BitmapFactory.decodeStream(it) }
        // The thumbnail is 200 by 200 even though the source is 1200 by 900.
        assertEquals(200 to 200, thumbnail.width to thumbnail.height)
    }

    @Test
    fun aPictureOf100KbOrLessIsRefusedAndTheEditorsCancelPicksNothing() {
        Accounts.signedUp("Bear")
        host.launchTo(HomeActivity::class.java)
        host.tap("cameraFab")
        host.tapText("Gallery")
        // A plain 60 × 60 JPEG, far below the 100 KB that picture() exceeds.
        val small = File.createTempFile("small", ".jpg", app.cacheDir).also { file ->
            file.outputStream().use { Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        host.answer(host.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(small)))
        host.on(PhotoEditorActivity::class.java)
        host.tap("button1")
        // The refusal only comes after the editor is confirmed.
        host.sees("Media not available")

        host.tapText("Pick another")
        host.tapText("Gallery")
        host.answer(host.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture())))
        host.on(PhotoEditorActivity::class.java)
        // button2 leaves the editor; 500 ms later no album choice has appeared.
        host.tap("button2")
        host.on(HomeActivity::class.java)
        host.settle(500)
        assertFalse(host.texts().any { "Public album" in it })
    }

    @Test
    fun aDeniedCameraQuestionOffersRetryAndAPaidAccountsVideoIsCheckedCompressedAndUploaded() {
        val email = "video${System.nanoTime()}@example.com"
        Accounts.signedUp("Bear", email)
        // Marks the account paid on the server before the app starts, so the camera offers a
        // choice of media.
        ReplacementServer.post("/test/subscription", """{"email":"$email","status":"subscribed"}""")
        host.launchTo(HomeActivity::class.java)
        host.tap("cameraFab")
        host.tapText("Camera")
        // A paid account may publish videos too: the camera asks which.
        host.tapText("Picture")
        // With rationale on, a denial shows the explaining message with Retry instead of sending
        // the person to the settings.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        host.answerPermission(allow = false)
        host.sees("The camera permission is needed")

        host.tapText("Retry")
        host.tapText("Gallery")
        // The 200 × 1024 bytes of zeros are never decoded; only the registered duration of 61,000
        // ms, one second over 60, decides the refusal.
        val video = File(app.cacheDir, "long.mp4").apply { writeBytes(ByteArray(200 * 1024)) }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(video)),
            MediaMetadataRetriever.METADATA_KEY_DURATION, "61000")
        host.answer(host.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))
        host.sees("Videos can last 60 seconds at most")

        // Another pick, a clip short enough: compressed (the stand-in copies it here), then uploaded with its first frame.
        val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(300 * 1024)) }
        // A 30-second 1920 × 1080 clip at 8,000,000 bits per second, each value registered under
        // the clip's Uri.
        mapOf(MediaMetadataRetriever.METADATA_KEY_DURATION to "30000", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "1920",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "1080", MediaMetadataRetriever.METADATA_KEY_BITRATE to "8000000")
            .forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(clip)), key, value) }
        host.tapText("Pick another")
        host.tapText("Gallery")
        host.answer(host.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip)))
        host.sees("Public album")
        // The compressed file goes to Videos under the external cache, or the internal cache when
        // there is none; single fails on zero or several VIDEO_ files.
        val compressed = File(app.externalCacheDir ?: app.cacheDir, "Videos").listFiles()!!.single { it.name.startsWith("VIDEO_") }
        // Both are 300 × 1024 = 307,200 bytes.
        assertEquals(clip.length(), compressed.length())
        // The first frame is registered for the compressed file's path before the upload reads it.
        ShadowMediaMetadataRetriever.addFrame(compressed.absolutePath, 0, Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888))
        host.tapText("Public album")
        host.until(60_000) { host.texts().any { "Upload done" in it } } // an upload can take a while on a busy machine
    }

    /** A noisy photo of more than 100 KB, as a camera leaves it. */
    private fun picture(): File {
        // A fixed seed gives the same picture on every run.
        val random = Random(7)
        val bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888)
        // Random pixels with alpha forced to 0xff are opaque noise, which JPEG at quality 95
        // cannot shrink to 100 KB or less.
        bitmap.setPixels(IntArray(1200 * 900) { random.nextInt() or (0xff shl 24) }, 0, 1200, 0, 0, 1200, 900)
        // Stored in the cache dir so a file Uri can point at it.
        return File.createTempFile("photo", ".jpg", app.cacheDir).also { file ->
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        }
    }

}
