/*
 * Loads albums and media, reading media from the local table first and going to the network when
 * it is missing. A request is built by modelParser, sent through networkClient, and the response
 * is parsed back by modelParser. Media fetched from the network is written into mediaTable before
 * it is emitted, so later lookups find it locally. A media id that cannot be resolved becomes
 * Disjunction.left with that id, not an error.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WAlbum
import com.velvaza.wbear.app.data.WMedia
import com.velvaza.wbear.app.data.WPrivateViewers
import com.velvaza.wbear.app.error.MediaNotFoundError
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.network.NetworkClient
import com.sellelia.izan.rxtables.rx.RxDatabaseTable
import org.funktionale.either.Disjunction
import rx.Observable
import rx.Single

class GetMediaInfoUseCase(
		private val preferences: RxPreferences,
		val mediaTable: RxDatabaseTable<WMedia, String>,
		private val modelParser: ModelParser,
		private val networkClient: NetworkClient,
		private val crashReporter: CrashReporter) {

	fun getAlbum(profileId: String, albumId: String): Single<WAlbum> =
			single { modelParser.albumRequest(albumId) }
					.flatMap { networkClient.getAlbum(it) }
					.map { modelParser.albumResponse(profileId, it) }

	fun getPrivateViewers(albumId: String): Single<WPrivateViewers> =
			single { modelParser.albumRequest(albumId) }
					.flatMap { networkClient.getAlbum(it) }
					.map { modelParser.privateViewersResponse(it) }
					.doOnSuccess {
						// Only on success, the count of requested private viewers is stored in the
						// badge preference.
						preferences.privateViewersBadge.source.put(it.requested.size)
					}

	fun getMediaInfo(mediaId: String): Single<Disjunction<String, WMedia>> =
			mediaTable.get(mediaId)
					.map<Disjunction<String, WMedia>> { Disjunction.right(it) }
					.onErrorResumeNext { fetchMedia(mediaId) }

	fun fetchMedia(mediaId: String): Single<Disjunction<String, WMedia>> =
			single { modelParser.mediaRequest(mediaId) }
					.flatMap { networkClient.getMedia(it) }
					.map { modelParser.mediaResponse(it) }
					.flatMap { media ->
						if (media == null) {
							// A null parse result means the server had no such media, so the id is
							// returned as left.
							single<Disjunction<String, WMedia>>(Disjunction.left(mediaId))
						} else {
							// The media is emitted as right only after the table write succeeds.
							mediaTable.put(media).map<Disjunction<String, WMedia>> { Disjunction.right(media) }
						}
					}
					.onErrorReturn {
						crashReporter.log(MediaNotFoundError(it, mediaId))
						Disjunction.left(mediaId)
					}

	fun getMediaInfos(ids: Set<String>): Observable<Disjunction<String, WMedia>> {
		// An empty set completes at once, without a table query.
		if (ids.isEmpty()) return Observable.empty()
		return mediaTable.getAll(ids)
				.flatMapObservable { medias ->
					// Ids not stored locally are fetched from the network
					val remainingIds = ids - medias.map { it.id }
					// With ids {a,b,c} and only a stored, right(a) is emitted first, then b and c
					// in whatever order their fetches finish.
					if (remainingIds.isNotEmpty()) {
						val fetchedMedias = remainingIds.map {
							fetchMedia(it).toObservable()
						}
						Observable.merge(fetchedMedias)
								.startWith(medias.map { Disjunction.right(it) })
					} else {
						Observable.from(medias)
								.map<Disjunction<String, WMedia>> { Disjunction.right(it) }
					}
				}
	}
}
