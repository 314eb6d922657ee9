/*
 * Lets the user take or choose an image or video, turns it into a local file ready for upload, and
 * reports the outcome as an event tagged with the screen that asked. A request may first check the
 * remote config for publish rights, then shows bottom sheets for camera or gallery. Camera
 * captures are written to a FileProvider file whose Uri waits in cameraUri until the result
 * arrives. Images pass through the photo editor and are copied into the app cache. Videos are
 * checked against a duration limit and then compressed: a 720-scaled pass first, then a fixed-size
 * fallback. Every outcome, including cancel, denial and failure, goes out on events paired with
 * the latest caller, and listeners narrow it with fromCaller.
 */
package com.velvaza.wbear.app.ui.media

import android.Manifest
import android.net.Uri
import android.os.Environment
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WMediaType
import com.velvaza.wbear.app.data.WPickedMedia
import com.velvaza.wbear.app.data.WSize
import com.velvaza.wbear.app.data.scaledTo
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.MediaPickerError
import com.velvaza.wbear.app.extensions.PermissionsDelegate
import com.velvaza.wbear.app.extensions.fromMimeType
import com.velvaza.wbear.app.extensions.getMimeType
import com.velvaza.wbear.app.mvp.AppSchedulers
import com.velvaza.wbear.app.ui.NavigatorActivityCallbacks
import com.velvaza.wbear.app.util.logger.logI
import com.velvaza.wbear.app.widget.BottomSheetBuilder
import com.velvaza.wbear.app.widget.BottomSheetBuilder.Item
import com.iceteck.silicompressorr.FileUtils
import com.iceteck.silicompressorr.SiliCompressor
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.mapNotNull
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.assets.filter.basic.FilterPackBasic
import ly.img.android.pesdk.assets.font.basic.FontPackBasic
import ly.img.android.pesdk.assets.frame.basic.FramePackBasic
import ly.img.android.pesdk.assets.overlay.basic.OverlayPackBasic
import ly.img.android.pesdk.assets.sticker.emoticons.StickerPackEmoticons
import ly.img.android.pesdk.assets.sticker.shapes.StickerPackShapes
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.ui.activity.PhotoEditorActivityResultContract
import ly.img.android.pesdk.ui.model.state.UiConfigFilter
import ly.img.android.pesdk.ui.model.state.UiConfigFrame
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiConfigText
import rx.subscriptions.CompositeSubscription

/**
 * The coroutine scope is the activity's lifecycleScope, so event emission and IO work started here
 * are cancelled when the activity is destroyed. All result launchers are registered in property
 * initialisers, and the AndroidX result API requires that to happen before the activity reaches
 * STARTED.
 */
class MediaPicker(
    internal val activity: FragmentActivity,
    private val schedulers: AppSchedulers,
    private val preferences: RxPreferences,
    private val crashReporter: CrashReporter,
    private val metadata: VideoMetadataExtractor,
    private val permissionsDelegate: PermissionsDelegate
) : CoroutineScope by activity.lifecycleScope {

    companion object {

        /**
         * Throws IllegalArgumentException when there is no current navigator activity or it holds
         * no picker.
         */
        fun forCurrentActivity(): MediaPicker =
            requireNotNull(NavigatorActivityCallbacks.activity?.mediaPicker)
    }

    /**
     * Read from the cached config on every access. It falls back to 65 when the config, features,
     * video or maximumDuration is missing, and readUri compares it with durationSeconds.
     */
    private val maxVideoDuration: Int
        get() = preferences.config.source.get()?.features?.video?.maximumDuration ?: 65

    /**
     * Set by every pick call, so a result that arrives after a newer request is tagged with the
     * newer caller. While it is null, emitEvent drops events.
     */
    private var caller: MediaEventCaller? = null
    /**
     * Has no replay and no buffer, so events sent while no one collects are lost, and emit
     * suspends until current collectors take the event.
     */
    private val _events: MutableSharedFlow<Pair<MediaEventCaller, MediaEvent>> = MutableSharedFlow()
    val events: SharedFlow<Pair<MediaEventCaller, MediaEvent>> = _events.asSharedFlow()
    /**
     * Holds the pending config lookups so tearDown can stop them.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * TakePicture and CaptureVideo return only a success flag, so the target Uri is kept here for
     * handleCameraResult to use.
     */
    private var cameraUri: Uri? = null

    /**
     * A null Uri means the user left the system photo picker without choosing anything.
     */
    private val pickMediaFromGalleryLauncher = activity.registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        when (uri != null) {
            true -> handleMediaUri(uri)
            else -> emitEvent(MediaEvent.Error(ErrorManager.Type.USER_CANCELED))
        }
    }

    /**
     * Shares handleCameraResult with the video launcher, and the file it writes to is found
     * through cameraUri.
     */
    private val pickImageFromCameraLauncher = activity.registerForActivityResult(
        ActivityResultContracts.TakePicture(),
        ::handleCameraResult
    )

    private val pickVideoFromCameraLauncher = activity.registerForActivityResult(
        ActivityResultContracts.CaptureVideo(),
        ::handleCameraResult
    )

    private val photoEditorLauncher =
        activity.registerForActivityResult(PhotoEditorActivityResultContract()) { result ->
            when (result.resultStatus) {
                // With no edits the editor may finish without exporting, so both statuses read
                // whatever Uri it returns. A missing Uri becomes MEDIA_NOT_AVAILABLE. Statuses not
                // listed here emit nothing.
                EditorSDKResult.Status.EXPORT_DONE,
                EditorSDKResult.Status.DONE_WITHOUT_EXPORT -> result.resultUri?.let { uri ->
                    readUri(uri, WMediaType.IMAGE)
                } ?: emitEvent(MediaEvent.Error(ErrorManager.Type.MEDIA_NOT_AVAILABLE))

                EditorSDKResult.Status.CANCELED,
                EditorSDKResult.Status.CANCELED_BY_SYSTEM -> emitEvent(MediaEvent.Error(ErrorManager.Type.USER_CANCELED))

                else -> Unit
            }
        }

    /**
     * With checkConfig set, the config is fetched once and read on the main thread before any
     * sheet is shown. For example, pictures allowed and video null gives canVideo false, so
     * pickImage runs with checkConfig false and skips a second lookup. If neither is allowed,
     * UNAUTHORIZED is emitted. Without the check, the unfiltered sheet opens at once.
     */
    fun pickMedia(caller: MediaEventCaller, checkConfig: Boolean = true) {
        this.caller = caller
        when (checkConfig) {
            true -> subscriptions.add(preferences.config.getOrThrow()
                .observeOn(schedulers.main)
                .subscribe { config ->
                    val canPicture = config.features.pictures?.canPublish ?: false
                    val canVideo = config.features.video?.canPublish ?: false

                    when {
                        canPicture && canVideo -> pick(null)
                        canPicture -> pickImage(caller, false)
                        canVideo -> pickVideo(caller, false)
                        else -> emitEvent(MediaEvent.Error(ErrorManager.Type.UNAUTHORIZED))
                    }
                })

            else -> pick(null)
        }
    }

    /**
     * Same flow as pickMedia, restricted to images. Only pictures.canPublish is read, and null
     * counts as not allowed.
     */
    fun pickImage(caller: MediaEventCaller, checkConfig: Boolean = true) {
        this.caller = caller
        when (checkConfig) {
            true -> subscriptions.add(preferences.config.getOrThrow()
                .observeOn(schedulers.main)
                .subscribe { config ->
                    when (config.features.pictures?.canPublish ?: false) {
                        true -> pick(WMediaType.IMAGE)
                        else -> emitEvent(MediaEvent.Error(ErrorManager.Type.UNAUTHORIZED))
                    }
                })

            else -> pick(WMediaType.IMAGE)
        }
    }

    /**
     * Only reached from pickMedia, which passes checkConfig false after it has done its own check.
     */
    private fun pickVideo(caller: MediaEventCaller, checkConfig: Boolean = true) {
        this.caller = caller
        when (checkConfig) {
            true -> subscriptions.add(preferences.config.getOrThrow()
                .observeOn(schedulers.main)
                .subscribe { config ->
                    when (config.features.video?.canPublish ?: false) {
                        true -> pick(WMediaType.VIDEO)
                        else -> emitEvent(MediaEvent.Error(ErrorManager.Type.UNAUTHORIZED))
                    }
                })

            else -> pick(WMediaType.VIDEO)
        }
    }

    /**
     * Clears the pending config subscriptions so a late config cannot open a sheet. The composite
     * stays usable for later picks, and coroutines already running are not touched.
     */
    fun tearDown() {
        subscriptions.clear()
    }

    /**
     * Builds a fresh timestamped file in the cache's Pictures or Videos folder and exposes it
     * through FileProvider. The authority string must match the manifest's provider. cameraUri is
     * set before launching so the result handler can read it. For other media types, nothing is
     * launched.
     */
    private fun launchCameraPicker(type: WMediaType) {
        val permission = Manifest.permission.CAMERA
        permissionsDelegate.withPermission(permission) { result ->
            when (result) {
                PermissionsDelegate.Result.GRANTED -> {
                    val uri = FileProvider.getUriForFile(
                        activity,
                        activity.getString(R.string.file_provider_authority),
                        generateMediaFile(type == WMediaType.IMAGE)
                    )
                    cameraUri = uri
                    when (type) {
                        WMediaType.IMAGE -> pickImageFromCameraLauncher.launch(uri)
                        WMediaType.VIDEO -> pickVideoFromCameraLauncher.launch(uri)
                        else -> Unit
                    }
                }

                PermissionsDelegate.Result.DENIED -> {
                    emitEvent(MediaEvent.Error(ErrorManager.Type.PERMISSION_DENIED))
                }

                PermissionsDelegate.Result.DENIED_FOREVER -> {
                    emitEvent(MediaEvent.Error(ErrorManager.Type.PERMISSION_DENIED_FOREVER))
                }
            }
        }
    }

    /**
     * If the type is not fixed yet, a second sheet asks for photo or video. Cancelling that sheet
     * emits USER_CANCELED.
     */
    private fun pickFromCamera(type: WMediaType?) {
        if (type != null) {
            launchCameraPicker(type)
        } else {
            BottomSheetBuilder(activity)
                .setCancelable(true)
                .setExpanded(true)
                .setTitle(R.string.androidmediapicker_title_label)
                .setDefaultColorResource(R.color.titles)
                .addItem(
                    Item.Row(
                        text = activity.getString(R.string.androidmediapicker_imagebutton_label),
                        iconResId = R.drawable.ic_camera
                    ) {
                        launchCameraPicker(WMediaType.IMAGE)
                    }
                )
                .addItem(
                    Item.Row(
                        text = activity.getString(R.string.androidmediapicker_videobutton_label),
                        iconResId = R.drawable.ic_video
                    ) {
                        launchCameraPicker(WMediaType.VIDEO)
                    }
                )
                .show()
                .setOnCancelListener {
                    emitEvent(MediaEvent.Error(ErrorManager.Type.USER_CANCELED))
                }
        }
    }

    /**
     * A null type, as sent by pickMedia when both kinds are allowed, lets the photo picker show
     * images and videos together.
     */
    private fun pickFromGallery(type: WMediaType?) {
        val visualMediaType = when (type) {
            WMediaType.IMAGE -> PickVisualMedia.ImageOnly
            WMediaType.VIDEO -> PickVisualMedia.VideoOnly
            else -> PickVisualMedia.ImageAndVideo
        }
        pickMediaFromGalleryLauncher.launch(PickVisualMediaRequest(visualMediaType))
    }

    /**
     * The first sheet offers camera or gallery and passes the type through unchanged. Only
     * cancelling the sheet emits an event here.
     */
    private fun pick(type: WMediaType?) {
        BottomSheetBuilder(activity)
            .setCancelable(true)
            .setExpanded(true)
            .setTitle(R.string.androidmediapicker_title_label)
            .setDefaultColorResource(R.color.titles)
            .addItem(
                Item.Row(
                    text = activity.getString(R.string.androidimagepicker_camerabutton_label),
                    iconResId = R.drawable.ic_camera
                ) {
                    pickFromCamera(type)
                }
            )
            .addItem(
                Item.Row(
                    text = activity.getString(R.string.androidimagepicker_gallerybutton_label),
                    iconResId = R.drawable.ic_gallery
                ) {
                    pickFromGallery(type)
                }
            )
            .show()
            .setOnCancelListener {
                emitEvent(MediaEvent.Error(ErrorManager.Type.USER_CANCELED))
            }
    }

    /**
     * Launching a coroutine lets non-suspending code, including the IO work in readUri, emit
     * events. caller is read when the coroutine runs, not when emitEvent is called.
     */
    private fun emitEvent(event: MediaEvent) = launch {
        caller?.let { _events.emit(it to event) }
    }

    /**
     * A null cameraUri and a false flag are both reported as USER_CANCELED, whatever the real
     * reason.
     */
    private fun handleCameraResult(success: Boolean) {
        when (val uri = cameraUri) {
            null -> emitEvent(MediaEvent.Error(ErrorManager.Type.USER_CANCELED))
            else -> when (success) {
                true -> handleMediaUri(uri)
                else -> emitEvent(MediaEvent.Error(ErrorManager.Type.USER_CANCELED))
            }
        }
    }

    /**
     * Sorts the Uri by its MIME type. Images go to the editor first and reach readUri from its
     * result, while videos are read directly. Other types emit nothing.
     */
    private fun handleMediaUri(uri: Uri) {
        when (WMediaType.fromMimeType(uri.getMimeType(activity))) {
            WMediaType.IMAGE -> launchEditor(uri)
            WMediaType.VIDEO -> readUri(uri, WMediaType.VIDEO)
            else -> Unit
        }
    }

    /**
     * Runs on the IO dispatcher. Any branch that does not return early falls through to
     * MEDIA_NOT_AVAILABLE at the end.
     */
    private fun readUri(source: Uri, type: WMediaType) = launch(Dispatchers.IO) {
        val file = generateMediaFile(type == WMediaType.IMAGE)
        when (type) {
            WMediaType.IMAGE -> {
                // The content resolver copy runs only when the FileUtils path throws. If the copy
                // yields a file of 100 KiB or less, the result is an error rather than a retry.
                val result = fileDefault(source, file) ?: fileUsingContentProvider(source, file)
                if (result != null && result.isValidForUpload()) {
                    emitEvent(MediaEvent.Success(WPickedMedia(result, type)))
                    return@launch
                }
            }

            WMediaType.VIDEO -> {
                val meta = metadata.getMetadata(source)
                logI("[Media Picker] Original = $meta")
                // For example, a 70-second clip with the default limit of 65 is rejected before
                // any compression runs.
                if (meta.durationSeconds > maxVideoDuration) {
                    emitEvent(MediaEvent.Error(ErrorManager.Type.VIDEO_TOO_LONG))
                    return@launch
                }
                val cacheDir = exportDir(false)
                // The fallback runs only when the first pass throws or writes a file of 100 KiB or
                // less.
                val result = defaultCompression(meta, source, cacheDir)
                    ?: fallbackCompression(meta, source, cacheDir)
                val video = result?.let { File(it) }
                // Checks the size a second time, so the same 100 KiB rule decides success here as
                // inside the compression helpers.
                if (video != null && video.isValidForUpload()) {
                    emitEvent(MediaEvent.Success(WPickedMedia(video, type)))
                    return@launch
                }
            }

            else -> return@launch
        }
        emitEvent(MediaEvent.Error(ErrorManager.Type.MEDIA_NOT_AVAILABLE))
    }

    /**
     * Uses the external cache when it is available and the internal cache otherwise. The result of
     * mkdirs is not checked.
     */
    private fun exportDir(isPicture: Boolean): String {
        return if (isPicture) {
            val dir = File(activity.externalCacheDir ?: activity.cacheDir, "Pictures")
            if (!dir.exists()) dir.mkdirs()
            dir.absolutePath
        } else {
            val dir = File(activity.externalCacheDir ?: activity.cacheDir, "Videos")
            if (!dir.exists()) dir.mkdirs()
            dir.absolutePath
        }
    }

    /**
     * Only builds the path. The file on disk is created by whoever writes to it, such as the
     * camera app, a copy or the compressor.
     */
    private fun generateMediaFile(isPicture: Boolean): File {
        val dir = exportDir(isPicture)
        val ext = if (isPicture) "jpg" else "mp4"
        val timeStamp = System.currentTimeMillis()
        return File("$dir/result_$timeStamp.$ext")
    }

    /**
     * Resolves the Uri to a file path and copies it. Kotlin's copyTo does not overwrite, so an
     * existing destination throws. Any Throwable is logged and turned into null, so readUri can
     * try the content resolver next.
     */
    private fun fileDefault(uri: Uri, destFile: File): File? {
        return try {
            FileUtils.getFile(activity, uri).copyTo(destFile)
        } catch (e: Throwable) {
            crashReporter.log(MediaPickerError(e, "Failed to get media file using FileUtils: $uri"))
            null
        }
    }

    private fun fileUsingContentProvider(uri: Uri, destFile: File): File? {
        return try {
            // If openInputStream returns null, nothing is copied but the empty destination file is
            // still returned. isValidForUpload then rejects it, because its length is 0.
            activity.contentResolver.openInputStream(uri).use { input ->
                FileOutputStream(destFile).use { output ->
                    input?.copyTo(output)
                }
            }
            destFile
        } catch (e: Throwable) {
            crashReporter.log(
                MediaPickerError(
                    e,
                    "Failed to get media file using content provider: $uri"
                )
            )
            null
        }
    }

    /**
     * The output size comes from scaledTo(720f). The bitrate is capped at 1,000,000, so 4,500,000
     * becomes 1,000,000 while 800,000 stays as it is. An exception or a small output returns null,
     * which hands control to the fallback.
     */
    private fun defaultCompression(
        videoMetadata: WVideoMetadata,
        uri: Uri,
        dir: String
    ): String? {
        return try {
            val outputSize = WSize(videoMetadata.width, videoMetadata.height).scaledTo(720f)

            val outputBitrate = videoMetadata.bitrate.coerceAtMost(1_000_000)

            val videoPath = SiliCompressor.with(activity).compressVideo(
                uri,
                dir,
                outputSize.width,
                outputSize.height,
                outputBitrate
            )

            when (File(videoPath).isValidForUpload()) {
                true -> videoPath
                else -> {
                    crashReporter.log("[VideoCompression] Default compression failed.")
                    null
                }
            }
        } catch (e: Exception) {
            crashReporter.log(e, "[VideoCompression] Default compression failed.")
            null
        }
    }

    /**
     * Ignores the source bitrate and size apart from orientation.
     */
    private fun fallbackCompression(
        videoMetadata: WVideoMetadata,
        uri: Uri,
        dir: String
    ): String? {
        return try {
            val outputWidth: Int = videoMetadata.width
            val outputHeight: Int = videoMetadata.height
            // Only a strictly taller frame counts as portrait, so a 1080x1080 square is encoded at
            // 640x360.
            val isPortrait = outputWidth < outputHeight

            // 360x640 for portrait videos, 640x360 otherwise
            val width = if (isPortrait) 360 else 640
            val height = if (isPortrait) 640 else 360

            val videoPath = SiliCompressor.with(activity).compressVideo(
                uri,
                dir,
                width,
                height,
                -1
            )
            when (File(videoPath).isValidForUpload()) {
                true -> videoPath
                else -> {
                    crashReporter.log("[VideoCompression] Fallback compression failed.")
                    null
                }
            }
        } catch (e: Exception) {
            crashReporter.log(e, "[VideoCompression] Fallback compression failed.")
            null
        }
    }

    /**
     * A file must exist and be larger than 102,400 bytes. A file of exactly 102,400 bytes is
     * rejected.
     */
    private fun File.isValidForUpload() = run { exists() && length() > 100 * 1_024 /* 100 kb */ }

    /**
     * The editor gets the source Uri plus the basic filter, font, frame, overlay and sticker
     * packs. Its result comes back through photoEditorLauncher, and the settings list is closed
     * once launch returns.
     */
    private fun launchEditor(source: Uri) {
        PhotoEditorSettingsList(true).use { settings ->
            settings.apply {
                getSettingsModel(LoadSettings::class.java).source = source
                getSettingsModel(UiConfigFilter::class.java).setFilterList(FilterPackBasic.getFilterPack())
                getSettingsModel(UiConfigText::class.java).fontList = FontPackBasic.getFontPack()
                getSettingsModel(UiConfigFrame::class.java).frameList = FramePackBasic.getFramePack()
                getSettingsModel(UiConfigOverlay::class.java).overlayList =
                    OverlayPackBasic.getOverlayPack()
                getSettingsModel(UiConfigSticker::class.java).stickerLists =
                    arrayOf(
                        StickerPackEmoticons.getStickerCategory(),
                        StickerPackShapes.getStickerCategory()
                    )
                getSettingsModel(PhotoEditorSaveSettings::class.java).apply {
                    // The edited image is saved to the gallery's DCIM folder. readUri then copies
                    // it into the app cache for upload.
                    setOutputToGallery(Environment.DIRECTORY_DCIM)
                    outputMode = OutputMode.EXPORT_IF_NECESSARY
                }
            }
            photoEditorLauncher.launch(settings)
        }
    }
}

/**
 * Keeps only events whose tag matches caller and drops the tag. For example, (CHAT, Success)
 * passes fromCaller(CHAT) and is filtered out for HOME.
 */
fun Flow<Pair<MediaEventCaller, MediaEvent>>.fromCaller(caller: MediaEventCaller): Flow<MediaEvent> {
    return this.mapNotNull { (receiver, event) ->
        if (receiver == caller) event else null
    }
}
