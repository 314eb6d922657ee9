/*
 * Builds the reset request from the email lazily inside a Single, then sends it through
 * networkClient as a Completable.
 */
package com.velvaza.wbear.app.ui.onboarding

import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.network.NetworkClient

class ResetPasswordUseCase(
        private val modelParser: ModelParser,
        private val networkClient: NetworkClient
) {

    fun resetPassword(email: String) = single { modelParser.resetPasswordRequest(email) }
            .flatMapCompletable(networkClient::resetPassword)

}
