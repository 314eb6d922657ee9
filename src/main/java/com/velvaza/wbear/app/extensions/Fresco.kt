package com.velvaza.wbear.app.extensions

import android.graphics.Bitmap
import android.net.Uri
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.BasePostprocessor
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.request.Postprocessor
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.network.chat.MediaUrlProvider
import com.velvaza.wbear.app.network.chat.WImageSize
import java.io.File
import java.util.concurrent.Executors

/**
 * Loads an image into this view.
 *
 * @param maxSize image size to load. A thumbnail is used as low resolution image unless [maxSize] is
 * [WImageSize.THUMBNAIL].
 * @param onLoad the callback invoked when the image has been loaded.
 * @param onFailure the callback invoked when an error occurs while loading the image.
 * @receiver nullable; nothing is loaded when null.
 */
fun SimpleDraweeView?.loadMedia(
    id: String, maxSize: WImageSize,
    width: Int? = null, height: Int? = null,
    onLoad: ((Bitmap) -> Unit)? = null, onFailure: ((ErrorManager.Type) -> Unit)? = null
) {
    if (this == null) return

    hierarchy.setFadeDuration(0) // Disable fade.  
    val imageUri = MediaUrlProvider.image(id, maxSize)
    // No low-res request is made for THUMBNAIL, since it would fetch the same URI as the main
    // image.
    val lowResUri = when (maxSize) {
        WImageSize.THUMBNAIL -> null
        else -> MediaUrlProvider.image(id, WImageSize.THUMBNAIL)
    }
    load(imageUri, lowResUri, width, height, onLoad, onFailure)
}

/**
 * Loads an avatar into this view.
 *
 * @param maxSize image size to load. A thumbnail is used as low resolution image unless [maxSize] is
 * [WImageSize.THUMBNAIL].
 * @param onLoad the callback invoked when the image has been loaded.
 * @param onFailure the callback invoked when an error occurs while loading the image.
 * @receiver nullable; nothing is loaded when null.
 */
fun SimpleDraweeView?.loadAvatar(
    profileId: String, maxSize: WImageSize, width: Int? = null, height: Int? = null,
    onLoad: ((Bitmap) -> Unit)? = null, onFailure: ((ErrorManager.Type) -> Unit)? = null
) {
    if (this == null) return

    hierarchy.setFadeDuration(0) // Disable fade.  
    val imageUri = MediaUrlProvider.avatar(profileId, maxSize)
    val lowResUri = when (maxSize) {
        WImageSize.THUMBNAIL -> null
        else -> MediaUrlProvider.avatar(profileId, WImageSize.THUMBNAIL)
    }
    load(imageUri, lowResUri, width, height, onLoad, onFailure)
}

/**
 * Preloads an image into the disk cache.
 */
fun preloadMedia(id: String, size: WImageSize) {
    preloadImage(MediaUrlProvider.image(id, size))
}

/**
 * Preloads an avatar into the disk cache.
 */
fun preloadAvatar(profileId: String, size: WImageSize) {
    preloadImage(MediaUrlProvider.avatar(profileId, size))
}

/**
 * Currently does nothing.
 */
fun SimpleDraweeView?.cancelLoad() {
}

/**
 * Loads an image into this view.
 *
 * @param onLoad the optional callback invoked when the image has been loaded.
 * @param onFailure the callback invoked when an error occurs while loading the image.
 * @receiver nullable; nothing is loaded when null.
 *
 * @see SimpleDraweeView.loadMedia
 */
fun SimpleDraweeView?.load(
    imageUri: Uri, lowResUri: Uri? = null, width: Int? = null, height: Int? = null,
    onLoad: ((Bitmap) -> Unit)? = null, onFailure: ((ErrorManager.Type) -> Unit)? = null
) {
    if (this == null) return

    val controllerBuilder = newControllerBuilder(imageUri, lowResUri, width, height, onLoad, onFailure)
    val controller = controllerBuilder.build()

    setController(controller)
}

fun SimpleDraweeView?.load(
    imageUrl: String, lowResUrl: String? = null, width: Int? = null, height: Int? = null,
    onLoad: ((Bitmap) -> Unit)? = null, onFailure: ((ErrorManager.Type) -> Unit)? = null
) {
    if (this == null) return

    load(imageUrl.toUri(), lowResUrl?.toUri(), width, height, onLoad, onFailure)
}

fun SimpleDraweeView?.load(
    file: File, width: Int? = null, height: Int? = null,
    onLoad: ((Bitmap) -> Unit)? = null, onFailure: ((ErrorManager.Type) -> Unit)? = null
) {
    if (this == null) return

    load(file.toUri(), null, width, height, onLoad, onFailure)
}

private val PRELOAD_EXECUTOR = Executors.newSingleThreadExecutor()

/**
 * Prefetches [url] into the disk cache unless it is already there.
 */
fun preloadImage(url: String) {
    val imagePipeline = Fresco.getImagePipeline()

    imagePipeline.isInDiskCache(url.toUri())
        .subscribe(object : BaseDataSubscriber<Boolean>() {
            override fun onNewResultImpl(dataSource: DataSource<Boolean>) {
                // Intermediate results are ignored. A finished but null result returns without
                // prefetching.
                if (!dataSource.isFinished) return

                val hasImage = dataSource.result ?: return

                if (!hasImage) {
                    imagePipeline.prefetchToDiskCache(url.toImageRequest(), null)
                }
            }

            // If the cache check fails, nothing is prefetched.
            override fun onFailureImpl(dataSource: DataSource<Boolean>) { }
        }, PRELOAD_EXECUTOR)
}

/**
 * @param width maximum target [SimpleDraweeView] width.
 * @param height maximum target [SimpleDraweeView] height.
 * @param onLoad the optional callback invoked when the image has been loaded.
 * @param onFailure the callback invoked when an error occurs while loading the image.
 */
fun SimpleDraweeView.newControllerBuilder(
    imageUri: Uri, lowResUri: Uri? = null, width: Int? = null, height: Int? = null,
    onLoad: ((Bitmap) -> Unit)? = null, onFailure: ((ErrorManager.Type) -> Unit)? = null
): PipelineDraweeControllerBuilder {
    // onLoad is attached only to the full-size request, so it never fires for the low-res
    // thumbnail.
    val imageRequest = imageUri.toImageRequest(onLoad)
        .applyResize(width, height)
    // A null lowResUri leaves the low-res request null, so only the main image is requested.
    val lowResImageRequest = lowResUri?.toImageRequest()?.applyResize(width, height)
    val controllerListener = newControllerListener(onFailure)
    val controllerBuilder = Fresco.newDraweeControllerBuilder()
        .setImageRequest(imageRequest)
        .setLowResImageRequest(lowResImageRequest)
        .setControllerListener(controllerListener)
        .setOldController(controller)

    return controllerBuilder
}

/**
 * Captures the token after "code=". For example, a message containing "code=404" yields "404".
 */
private val REGEX_HTTP_STATUS_CODE = Regex(".*code=(\\w+).*")

/**
 * @param onFailure the optional callback invoked with the mapped error type when loading fails.
 */
fun newControllerListener(onFailure: ((ErrorManager.Type) -> Unit)?): ControllerListener<ImageInfo> =
    object : BaseControllerListener<ImageInfo>() {
        override fun onFailure(id: String?, throwable: Throwable) {
            super.onFailure(id, throwable)

            // Without a callback there is no need to parse the message.
            if (onFailure == null) {
                return
            }

            // HACK: parse status code from the error message returned by Fresco.  
            throwable.message?.let {
                // onFailure is invoked only when a status code can be extracted. Other failures
                // reach no callback.
                REGEX_HTTP_STATUS_CODE.matchEntire(it)?.groupValues?.getOrNull(1)?.toInt()?.let {
                    onFailure(ErrorManager.map(it))
                }
            }
        }
    }

fun String.toUri(): Uri = Uri.parse(this)

fun File.toUri(): Uri = Uri.fromFile(this)

fun String.toImageRequest(onLoad: ((Bitmap) -> Unit)? = null) = toUri().toImageRequest(onLoad)

fun File.toImageRequest(onLoad: ((Bitmap) -> Unit)? = null) = toUri().toImageRequest(onLoad)

fun Uri.toImageRequest(onLoad: ((Bitmap) -> Unit)? = null): ImageRequest {
    val imageRequest = ImageRequest.fromUri(this)

    if (onLoad == null) {
        return imageRequest!!
    }

    return ImageRequestBuilder.fromRequest(imageRequest)
        .setPostprocessor(listenerPostprocessor(onLoad))
        .build()
}

private fun listenerPostprocessor(onLoad: (Bitmap) -> Unit): Postprocessor =
    object : BasePostprocessor() {
        override fun process(bitmap: Bitmap) {
            // Postprocessing runs inside the image pipeline, so onLoad may be called off the main
            // thread.
            super.process(bitmap)

            // Hands a copy of the bitmap to the callback.
            val bitmapCopy = bitmap.copy(bitmap.config, bitmap.isMutable)

            onLoad(bitmapCopy)
        }
    }

/**
 * Resizes only when both dimensions are positive. For example, (300, 200) sets ResizeOptions(300,
 * 200), while (0, 200) or (null, 200) returns the request unchanged.
 */
fun ImageRequest.applyResize(width: Int?, height: Int?) =
    if (width != null && width > 0 && height != null && height > 0) {
        ImageRequestBuilder.fromRequest(this)
            .setResizeOptions(ResizeOptions(width, height))
            .build()
    } else {
        this
    }
