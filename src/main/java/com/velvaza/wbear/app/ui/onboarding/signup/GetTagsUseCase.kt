/*
 * Fetches tag groups in one lazy chain: a request built from the optional since date, which
 * defaults to null, goes through the network client, and the reply is parsed into groups.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.WTagGroup
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.network.NetworkClient
import java.util.Date
import rx.Single

class GetTagsUseCase(private val networkClient: NetworkClient,
                     private val modelParser: ModelParser) {

	fun getTags(since: Date? = null): Single<List<WTagGroup>> {
		return single { modelParser.getTagsRequest(since) }
				.flatMap { networkClient.getTags(it) }
				.map { modelParser.tagsResponse(it) }
	}

}
