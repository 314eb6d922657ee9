package com.velvaza.wbear.app.ui.media

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.data.WContentType
import com.velvaza.wbear.app.data.WMediaResourceFormat
import com.velvaza.wbear.app.data.preferences.AndroidRxPreferences
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.extensions.PermissionsDelegate
import com.velvaza.wbear.app.mvp.AndroidAppSchedulers
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import kotlin.random.Random
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import rx.schedulers.Schedulers

/**
 * J36 and J37's rules: the picker's gallery pick through the photo editor, the 100 KB floor and the editor's cancel;
 * the resizer's network sizes. Gallery and editor answer as the user's pick and confirmation would come back.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class MediaTest {

    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
    private val activity = controller.get().apply { setTheme(R.style.AppTheme) }.also { controller.create() }
    private val crashes = mutableListOf<String>()
    private val picker = MediaPicker(
        activity,
        AndroidAppSchedulers(Schedulers.immediate(), Schedulers.immediate(), Schedulers.immediate()),
        AndroidRxPreferences(activity.getSharedPreferences("media", 0), Gson()),
        object : CrashReporter {
            override fun setActiveProfileId(id: String) = Unit
            override fun clearActiveProfileId() = Unit
            override fun log(throwable: Throwable, message: String) { crashes += message }
            override fun log(throwable: Throwable) = Unit
            override fun log(message: String) { crashes += message }
        },
        AndroidVideoMetadataExtractor(activity),
        PermissionsDelegate(activity)
    )
    private val events = mutableListOf<Pair<MediaEventCaller, MediaEvent>>()

    init {
        // The picker registers its launchers before the activity starts, as BaseActivity builds it in onCreate.
        controller.start().resume().visible()
        activity.lifecycleScope.launch { picker.events.collect { events += it } }
    }

    @Test
    fun galleryPictureConfirmedInTheEditorComesBackAsACopy() {
        val picture = picture(1200, 900)
        assertTrue(picture.length() > 100 * 1024)
        pickFromGallery(picture)
        confirmInEditor(Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        val (caller, event) = nextEvent()
        assertEquals(MediaEventCaller.PROFILE, caller)
        val media = (event as MediaEvent.Success).media
        assertTrue(media.file.absolutePath != picture.absolutePath)
        assertEquals(picture.length(), media.file.length())
    }

    @Test
    fun pictureOf100KbOrLessIsRefusedAndEditorCancelIsReported() {
        pickFromGallery(picture(60, 60))
        confirmInEditor(Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture(60, 60))))
        assertEquals(MediaEvent.Error(ErrorManager.Type.MEDIA_NOT_AVAILABLE), nextEvent().second)

        pickFromGallery(picture(1200, 900))
        confirmInEditor(Activity.RESULT_CANCELED, Intent())
        assertEquals(MediaEvent.Error(ErrorManager.Type.USER_CANCELED), nextEvent().second)
    }

    @Test
    fun imagesForNetworkAreTheThumbnailSquareAndFullSizeJpegs() {
        val resources = AndroidImageResizer(activity).imagesForNetwork(picture(3000, 2000))
        val sizes = resources.associate { resource ->
            assertEquals(WContentType.JPEG, resource.contentType)
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(resource.url, bounds)
            resource.format to (bounds.outWidth to bounds.outHeight)
        }
        assertEquals(mapOf(
            WMediaResourceFormat.THUMBNAIL to (200 to 200),
            WMediaResourceFormat.SQUARE to (600 to 600),
            WMediaResourceFormat.FULL_SIZE to (1920 to 1280)
        ), sizes)
    }

    /** A noisy JPEG, so its size grows with its pixels. */
    private fun picture(width: Int, height: Int): File {
        val random = Random(width)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(IntArray(width * height) { random.nextInt() or (0xff shl 24) }, 0, width, 0, 0, width, height)
        return File.createTempFile("picked", ".jpg", activity.cacheDir).also { file ->
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        }
    }

    /** The user taps Gallery in the picker's sheet and picks the file. */
    private fun pickFromGallery(file: File) {
        picker.pickImage(MediaEventCaller.PROFILE, checkConfig = false)
        idle()
        val sheet = ShadowDialog.getLatestDialog()
        val rows = sheet.findViewById<RecyclerView>(R.id.recyclerView)!!
        val gallery = activity.getString(R.string.androidimagepicker_gallerybutton_label)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.bottomSheetButtonText)!!.text == gallery }
            .performClick()
        idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    private fun confirmInEditor(resultCode: Int, data: Intent) {
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals("ly.img.android.pesdk.ui.activity.PhotoEditorActivity", request.intent.component!!.className)
        shadowOf(activity).receiveResult(request.intent, resultCode, data)
    }

    private fun nextEvent(): Pair<MediaEventCaller, MediaEvent> {
        val end = System.currentTimeMillis() + 10_000
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        return events.removeAt(0)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
