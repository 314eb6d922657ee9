/*
 * Fetches one page of blocked profiles as an rx Single. It builds a paginated request from the
 * Paging value, calls the network client with the BLOCKED list type, then parses the response into
 * WBlockedProfile models.
 */
package com.velvaza.wbear.app.ui.home.actions

import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.mvp.Paging
import com.velvaza.wbear.app.network.NetworkClient
import rx.Single

class GetBlockedProfilesUseCase(private val modelParser: ModelParser,
                                private val networkClient: NetworkClient) {

    //region Public Methods

    fun getBlockedProfiles(paging: Paging): Single<List<WBlockedProfile>> {
        // The request is built inside single, and each step runs only after the previous one
        // succeeds.
        return single { modelParser.paginatedRequest(paging, 10) }
                .flatMap { networkClient.getProfilesList(WProfilesListType.BLOCKED, it) }
                .map(modelParser::getBlockedProfilesResponse)
    }

    //endregion
}
