/*
 * Each update has the model parser build a request body, then hands it to the network client
 * through flatMapCompletable. The result finishes when the network call finishes, and any error
 * from either step ends it with that error.
 */
package com.velvaza.wbear.app.ui.user

import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.network.NetworkClient

class UserManagementUseCase(private val modelParser: ModelParser,
                            private val networkClient: NetworkClient) {

    fun updateEmail(newEmail: String) =
            single { modelParser.updateEmailRequest(newEmail) }
                    .flatMapCompletable(networkClient::updateUserEmail)

    fun updatePassword(newPassword: String) =
            single { modelParser.updatePasswordRequest(newPassword) }
                    .flatMapCompletable(networkClient::updateUserPassword)

}
