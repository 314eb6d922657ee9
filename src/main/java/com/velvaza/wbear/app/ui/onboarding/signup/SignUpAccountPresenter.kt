/*
 * Runs the login step shared by the sign-up screens. It logs out any current session, logs in, and
 * routes by the number of profiles in the response: none leads to profile creation, one is
 * activated at once, and several are passed to the view as a list of ids. A chosen id comes back
 * through profileChosen, which sets the active profile and opens the splash screen. Each
 * subscription is handed to track().
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.network.chat.ChatController
import com.velvaza.wbear.app.ui.home.LogOutUseCase
import com.velvaza.wbear.app.ui.onboarding.LoginUseCase
import com.velvaza.wbear.app.ui.profile.GetProfileUseCase
import com.google.gson.JsonElement
import com.google.gson.JsonObject

abstract class SignUpAccountPresenter<V : SignUpAccountView>(
  private val preferences: RxPreferences,
  private val loginUseCase: LoginUseCase,
  private val getProfileUseCase: GetProfileUseCase,
  private val chat: ChatController,
  protected val logOutUseCase: LogOutUseCase
) : SignUpPresenter<V>() {

  /**
   * The loading state is shown on subscribe. Every view call is null-safe, so a result that
   * arrives with no view attached changes nothing.
   */
  fun login(email: String, password: String) {
    // Any previous session is closed before logging in again
    logOutUseCase.logOut()
      .andThen(loginUseCase.login(email, password))
      .applySchedulers()
      .doOnSubscribe { view?.showActionLoading() }
      .subscribe({ response: JsonObject ->
        val profiles = response["profiles"].asJsonArray
        // For example, a response with two profiles sends both ids to showProfileChooser, while a
        // response with one profile skips the chooser.
        when (profiles.size()) {
          0 -> navigator.goToProfileCreation()
          1 -> profileChosen(profiles[0].profileId())
          else -> {
            val profileChoices =
              profiles.map { it.profileId() }
            view?.showProfileChooser(profileChoices)
          }
        }
      }, { error ->
        when (ErrorManager.map(error)) {
          ErrorManager.Type.VALIDATION_EMAIL -> view?.showInvalidEmail()
          ErrorManager.Type.UNAUTHORIZED -> view?.showInvalidCredentials()
          else -> view?.showActionTimeoutError()
        }
      })
      .track()
  }

  /**
   * The app opens the splash screen even if setting the profile fails, because onErrorComplete
   * turns the error into completion.
   */
  fun profileChosen(id: String) {
    loginUseCase.setActiveProfile(id)
        .onErrorComplete()
        .applySchedulers()
        .subscribe { navigator.goToSplash() }
        .track()
  }
}

/**
 * Throws if the entry is not a JSON object or has no _idProfile field.
 */
private fun JsonElement.profileId() = asJsonObject["_idProfile"].asString
