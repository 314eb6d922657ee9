/*
 * Fetches a video stream for a media id. ModelParser builds the request, NetworkClient sends it,
 * and ModelParser turns the response into the returned string.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.network.NetworkClient
import rx.Single

class VideoManagementUseCase(
    private val modelParser: ModelParser,
    private val networkClient: NetworkClient
) {

    fun getVideoStream(mediaId: String): Single<String> = single { modelParser.getVideoStreamRequest(mediaId) }
        .flatMap { networkClient.getVideoStream(it) }
        .map { modelParser.getVideoStreamResponse(it) }
}
