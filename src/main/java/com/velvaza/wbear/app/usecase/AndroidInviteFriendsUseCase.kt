/*
 * Produces a square share image for a media item and returns the file that holds it. A file name
 * is taken from the SHA-1 of the item's square image URL, and the file lives in a pictures folder
 * under the app cache. If that file already exists it is reused. Otherwise Fresco downloads and
 * decodes the image, a drawable mask is overlaid on it, and the result is saved. The current
 * activity comes from NavigatorActivityCallbacks; without one the call fails with
 * PERMISSION_DENIED, and download failures become PERSISTENCE errors.
 */
package com.velvaza.wbear.app.usecase

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.singleError
import com.velvaza.wbear.app.extensions.completableEmitter
import com.velvaza.wbear.app.extensions.saveTo
import com.velvaza.wbear.app.extensions.sha1
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.extensions.squareOverlay
import com.velvaza.wbear.app.extensions.toImageRequest
import com.velvaza.wbear.app.mvp.AppSchedulers
import com.velvaza.wbear.app.network.chat.MediaUrlProvider
import com.velvaza.wbear.app.network.chat.WImageSize
import com.velvaza.wbear.app.ui.NavigatorActivityCallbacks
import com.velvaza.wbear.app.ui.home.actions.InviteFriendsUseCase
import java.io.File
import java.util.concurrent.Executors
import rx.Completable
import rx.Single

class AndroidInviteFriendsUseCase(
        private val schedulers: AppSchedulers
) : InviteFriendsUseCase {
    /**
     * Read again on every access, so it reflects whichever activity is current and may be null.
     */
    private val activity get() = NavigatorActivityCallbacks.activity as AppCompatActivity?

    private companion object {
        /** One thread shared by every download for the download callbacks. */
        val callbackExecutor = Executors.newSingleThreadExecutor()
    }

    override fun generateShareImage(mediaId: String): Single<File> {
        // A missing activity fails the Single at once, before any path or network work.
        val activity = activity ?: return singleError(ErrorManager.Type.PERMISSION_DENIED)
        // Computed only when the path step first reads it, not when the Single is built.
        val imageUrl by lazy { MediaUrlProvider.image(mediaId, WImageSize.SQUARE) }
        val fileSingle = Completable.complete()
                .observeOn(schedulers.main)
                .toSingle {
                    // Hashing the URL gives each image a stable file name, so repeated shares of
                    // the same media hit the same file.
                    val hash = imageUrl.sha1()
                    // Uses external cache when available and falls back to internal cache when
                    // externalCacheDir is null.
                    val directory = File(
                            activity.externalCacheDir ?: activity.cacheDir,
                            Environment.DIRECTORY_PICTURES
                    )
                    if (!directory.exists())
                        directory.mkdirs()
                    File(directory, "$hash.jpg")
                }
        // An existing file is returned unchanged, without downloading again.
        return fileSingle.flatMap { file ->
            if (file.exists()) single(file)
            else download(activity, imageUrl, file).toSingleDefault(file)
        }
    }

    private fun download(activity: Activity, url: String, file: File): Completable =
            completableEmitter {
                val request = url.toImageRequest()
                val dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null)
                // Unsubscribing closes the Fresco data source, which stops the fetch.
                it.setCancellation(dataSource::close)
                // Callbacks run on one single-thread executor shared by all downloads.
                dataSource.subscribe(object : BaseBitmapDataSubscriber() {
                    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                        it.onError(ErrorManager.exception(ErrorManager.Type.PERSISTENCE))
                    }
                    override fun onNewResultImpl(bitmap: Bitmap?) {
                        // A null bitmap is treated as a failure, like onFailureImpl.
                        if (bitmap != null) {
                        generateShareImage(activity, bitmap).saveTo(file)
                        it.onCompleted()
                        } else it.onError(ErrorManager.exception(ErrorManager.Type.PERSISTENCE))
                    }
                }, callbackExecutor)
            }

    fun generateShareImage(activity: Activity, bitmap: Bitmap): Bitmap {
        val mask = BitmapFactory.decodeResource(activity.resources, R.drawable.invite_a_friend_mask)
        // Crops to the smallest of the four sides; for example an 800x600 photo with a 512x512
        // mask gives 512.
        val size = arrayOf(bitmap.width, bitmap.height, mask.width, mask.height).min()
        return bitmap.squareOverlay(mask, size)
    }
}
