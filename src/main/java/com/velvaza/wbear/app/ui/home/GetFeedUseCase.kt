/*
 * Loads one page of a feed as a Single by building a request from the feed and paging, fetching it
 * over the network and parsing the reply into a list, then reports first-page loads to analytics
 * by feed type.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.config.Analytics
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.WFeedResponse
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.mvp.Paging
import com.velvaza.wbear.app.network.NetworkClient
import rx.Single

class GetFeedUseCase(
  private val modelParser: ModelParser,
  private val networkClient: NetworkClient,
  val analytics: Analytics) {

  fun getFeed(feed: WFeed, paging: Paging): Single<List<WFeedResponse>> {
    // If the network call or parsing fails, the Single errors before doOnSuccess runs, so no
    // analytics event is sent.
    return single { modelParser.feedRequest(feed, paging) }
        .flatMap { networkClient.getFeed(it) }
        .map { modelParser.feedResponse(it) }
        .doOnSuccess {
        // Only the first page of a feed is reported to analytics
        if (paging == Paging.First) {
          analytics.sendEvent(
              when (feed.type) {
                WFeedType.WORLDWIDE -> Analytics.Event.FEED_WORLDWIDE
                WFeedType.PUBLIC -> Analytics.Event.FEED_PUBLIC
                WFeedType.PRIVATE -> Analytics.Event.FEED_PRIVATE
                WFeedType.LOCAL -> Analytics.Event.FEED_LOCAL
                WFeedType.DYNAMIC -> Analytics.Event.FEED_DYNAMIC
              })
        }
      }
  }
}
