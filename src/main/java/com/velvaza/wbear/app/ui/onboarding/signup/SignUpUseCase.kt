/*
 * Validates sign-up input, then builds a login request with ModelParser and sends it through
 * NetworkClient.signUp. It stores the response's rainbowToken string as the access token in
 * RxPreferences. The returned Completable finishes only once that write completes.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.completableError
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.util.InputValidator
import rx.Completable

/**
 * Implements the logic to sign up an user and store the access token.
 */
class SignUpUseCase(private val preferences: RxPreferences,
                    private val networkClient: NetworkClient,
                    private val modelParser: ModelParser) {

    /**
     * Validation failures return an error Completable straight away, so nothing is parsed or sent.
     * The email is checked before the repeated password.
     */
    fun signUp(email: String, password: String, repeatPassword: String): Completable {
        if (!InputValidator.checkEmail(email)) {
            return completableError(ErrorManager.Type.VALIDATION_EMAIL)
        }
        if (!InputValidator.checkRepeatPassword(password, repeatPassword)) {
            return completableError(ErrorManager.Type.VALIDATION_REPEAT_PASSWORD)
        }
        return single { modelParser.loginRequest(email, password) }
                .flatMap { networkClient.signUp(it) }
                .flatMapCompletable { preferences.accessToken.put(it["rainbowToken"].asString) }
    }
}
