/*
 * Uploads a picked image or video into an album and records it locally. The file is first turned
 * into network resources, by the image resizer or the video use case, and then uploaded. The
 * prepared files are deleted after a successful upload. The response is parsed and stored in
 * mediaTable, and only then are the global event and the analytics event sent. Everything is a
 * single Rx Single, so nothing runs until it is subscribed.
 */
package com.velvaza.wbear.app.ui.media

import com.velvaza.wbear.app.config.Analytics
import com.velvaza.wbear.app.data.GlobalEvents
import com.velvaza.wbear.app.data.MediaTable
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.WContainer
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.data.WMediaType
import com.velvaza.wbear.app.data.WPickedMedia
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.singleError
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.mvp.AppSchedulers
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.ui.Navigator
import com.google.gson.JsonObject
import java.io.File
import rx.Single

class UploadMediaUseCase(private val schedulers: AppSchedulers,
                         private val navigator: Navigator,
                         private val networkClient: NetworkClient,
                         private val imageResizer: ImageResizer,
                         private val prepareVideoUseCase: PrepareVideoUseCase,
                         private val modelParser: ModelParser,
                         private val mediaTable: MediaTable,
                         private val analytics: Analytics) {

    /**
     * Side effects run only after the media is parsed and stored. The analytics event depends on
     * type and visibility, so a video in a private album sends PUBLISH_PRIVATE_VIDEO.
     */
    fun uploadAlbumMedia(media: WPickedMedia, albumId: String, publicAlbum: Boolean) = upload(WContainer(albumId, WContainer.Type.ALBUM), media.file, media.type).doOnSuccess {
        GlobalEvents.send(WGlobalEvent.MediaUpdate.UploadMedia(it.id, publicAlbum))

        val event = when (media.type) {
            WMediaType.IMAGE -> {
                if (publicAlbum) Analytics.Event.PUBLISH_PUBLIC_PHOTO else Analytics.Event.PUBLISH_PRIVATE_PHOTO
            }

            WMediaType.VIDEO -> {
                if (publicAlbum) Analytics.Event.PUBLISH_PUBLIC_VIDEO else Analytics.Event.PUBLISH_PRIVATE_VIDEO
            }
        }
        analytics.sendEvent(event)
    }

    /**
     * The prepared resources are spread into uploadMedia as varargs, and each url is treated as a
     * local path for cleanup.
     */
    private fun upload(container: WContainer, file: File, type: WMediaType) = single {
        when (type) {
            WMediaType.IMAGE -> {
                imageResizer.imagesForNetwork(file)
            }

            WMediaType.VIDEO -> {
                prepareVideoUseCase.videoForNetwork(file)
            }
        }
    }.flatMap { resources ->
        networkClient.uploadMedia(container, type, *resources)
                .doOnSuccess {
                    // The prepared local files are no longer needed once uploaded
                    resources.map {
                        // Runs only on a successful upload. If the upload fails, the prepared
                        // files stay on disk.
                        File(it.url)
                    }.forEach {
                        it.delete()
                    }
                }
    }.let(::parseAndPersistMedia)

    /**
     * A response the parser cannot read is reported as a TIMEOUT error. Parsed media is stored in
     * mediaTable before it is emitted.
     */
    private fun parseAndPersistMedia(source: Single<JsonObject>) = source.flatMap {
        modelParser.mediaResponse(it)?.let { media ->
            mediaTable.put(media)
            single(media)
        } ?: singleError(ErrorManager.Type.TIMEOUT)
    }
}
