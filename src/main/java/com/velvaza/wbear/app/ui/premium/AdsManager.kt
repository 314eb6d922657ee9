/*
 * Asks the parser for an ads request, sends it through the network client and parses the reply
 * into a list of ad media.
 */
package com.velvaza.wbear.app.ui.premium

import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.network.NetworkClient
import rx.Single

class AdsManager(private val modelParser: ModelParser,
                 private val networkClient: NetworkClient) {

    fun getSubscriptionAds(): Single<List<WAdMedia>> {
        return single { modelParser.getAdsRequest() }
                .flatMap { networkClient.getAds(it) }
                .map { modelParser.getAdsResponse(it) }
    }
}
