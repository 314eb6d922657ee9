/*
 * Turns a report and its text into a request through ModelParser, then sends that request with
 * NetworkClient, exposing the whole send as one Completable.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.WReport
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.network.NetworkClient
import rx.Completable

class ReportUseCase(private val modelParser: ModelParser,
                    private val networkClient: NetworkClient) {

    fun sendReport(type: WReport, text: String): Completable {
        return single { modelParser.reportRequest(type, text) }
            .flatMapCompletable(networkClient::sendReport)
    }
}
