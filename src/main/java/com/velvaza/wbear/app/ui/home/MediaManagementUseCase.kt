/*
 * Carries out media likes, dislikes and deletion, plus adding, removing and updating comments,
 * against the server. Each call first has modelParser build a JSON request, then sends it through
 * networkClient. The three media actions also update the local media table and then broadcast a
 * global media event.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.GlobalEvents
import com.velvaza.wbear.app.data.MediaTable
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.WComment
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.extensions.completable
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.network.NetworkClient
import com.google.gson.JsonObject
import java.util.UUID
import rx.Completable
import rx.Single

class MediaManagementUseCase(
    private val networkClient: NetworkClient,
    private val modelParser: ModelParser,
    private val mediaTable: MediaTable
) {

    /**
     * The table changes only after the server call completes, and the event is sent only after
     * both steps. An error at either step skips everything after it.
     */
    fun likeMedia(mediaId: String): Completable =
        wrap(mediaId) { networkClient.likeMedia(it) }
            .andThen(completable { mediaTable.likeMedia(mediaId) })
            .doOnCompleted { GlobalEvents.send(WGlobalEvent.MediaUpdate.LikeMedia(mediaId)) }

    fun dislikeMedia(mediaId: String): Completable =
        wrap(mediaId) { networkClient.dislikeMedia(it) }
            .andThen(completable { mediaTable.dislikeMedia(mediaId) })
            .doOnCompleted { GlobalEvents.send(WGlobalEvent.MediaUpdate.DislikeMedia(mediaId)) }

    fun deleteMedia(mediaId: String): Completable =
        wrap(mediaId, networkClient::deleteMedia)
            .andThen(completable { mediaTable.delete(mediaId) })
            .doOnCompleted { GlobalEvents.send(WGlobalEvent.MediaUpdate.DeleteMedia(mediaId)) }

    /**
     * The comment id and creation time are generated on the client. The same WComment is emitted
     * once the server call completes.
     */
    fun addComment(profileId: String, mediaId: String, text: String): Single<WComment> =
        single {
            val commentId = UUID.randomUUID().toString()
            val createdAt = System.currentTimeMillis()
            WComment(commentId, profileId, text, createdAt)
        }.flatMap { comment ->
            networkClient.addComment(modelParser.addCommentRequest(comment.id, mediaId, text))
                .toSingle { comment }
        }

    /**
     * Removal and update touch only the server, with no table change and no global event.
     */
    fun removeComment(commentId: String, mediaId: String): Completable =
        single { modelParser.removeCommentRequest(commentId, mediaId) }
            .flatMapCompletable { networkClient.removeComment(it) }

    fun updateComment(commentId: String, mediaId: String, text: String): Completable =
        single { modelParser.updateCommentRequest(commentId, mediaId, text) }
            .flatMapCompletable(networkClient::updateComment)

    /**
     * Shared by the three media actions: it builds the media request from the id and passes the
     * result to the given network call.
     */
    private fun wrap(mediaId: String, andThen: (JsonObject) -> Completable): Completable =
        single { modelParser.mediaRequest(mediaId) }
            .flatMapCompletable(andThen)
}
