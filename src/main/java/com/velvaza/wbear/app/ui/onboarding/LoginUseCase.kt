/*
 * Network steps for signing in and choosing a profile. Each step builds a request with
 * ModelParser, sends it through NetworkClient and writes the result to RxPreferences.
 */
package com.velvaza.wbear.app.ui.onboarding

import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.singleError
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.util.InputValidator
import com.google.gson.JsonObject
import rx.Completable
import rx.Single

class LoginUseCase(private val networkClient: NetworkClient, private val modelParser: ModelParser, private val preferences: RxPreferences) {

    /**
     * An email that fails the check gives an immediate VALIDATION_EMAIL error, so no request is
     * sent. On success, the response's "rainbowToken" string is saved as the access token before
     * subscribers receive the JSON.
     */
    fun login(email: String, password: String): Single<JsonObject>
            = if (!InputValidator.checkEmail(email)) ErrorManager.Type.VALIDATION_EMAIL.singleError()
    else single { modelParser.loginRequest(email, password) }.flatMap { networkClient.logIn(it) }.doOnSuccess { json -> preferences.accessToken.source.put(json["rainbowToken"].asString) }

    /**
     * The profile id is stored only after the server call completes; if the call fails, the saved
     * active profile stays as it was.
     */
    fun setActiveProfile(id: String): Completable
            = single { modelParser.profileRequest(id) }.flatMapCompletable { networkClient.setActiveProfile(it) }.andThen(preferences.activeProfileId.put(id))
}
