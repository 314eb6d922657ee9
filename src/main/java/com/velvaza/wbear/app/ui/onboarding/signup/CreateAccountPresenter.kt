/*
 * Runs account creation: signUp first completes a logout, then runs the sign-up use case, showing
 * the loading state on subscribe. Success moves on to profile creation; each failure is mapped by
 * ErrorManager to one view message, and the subscription is handed to track.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.network.chat.ChatController
import com.velvaza.wbear.app.ui.home.LogOutUseCase
import com.velvaza.wbear.app.ui.onboarding.LoginUseCase
import com.velvaza.wbear.app.ui.profile.GetProfileUseCase

class CreateAccountPresenter(
    private val signUpUseCase: SignUpUseCase,
    preferences: RxPreferences,
    logIn: LoginUseCase,
    profiles: GetProfileUseCase,
    chat: ChatController,
    logOut: LogOutUseCase
) : SignUpAccountPresenter<CreateAccountView>(preferences, logIn, profiles, chat, logOut) {

    fun signUp(email: String, password: String, repeatPassword: String) {
        logOutUseCase
            .logOut()
            .andThen(signUpUseCase.signUp(email, password, repeatPassword))
            .applySchedulers()
            .doOnSubscribe { view?.showActionLoading() }
            .subscribe({
                onActionComplete()
            }) {
                // Every null-safe view call is skipped when no view is attached.
                when (ErrorManager.map(it)) {
                    ErrorManager.Type.VALIDATION_EMAIL -> view?.showInvalidEmail()
                    ErrorManager.Type.VALIDATION_REPEAT_PASSWORD -> view?.showInvalidRepeatPassword()
                    ErrorManager.Type.UNAUTHORIZED -> view?.showInvalidCredentials()
                    // An existing account is treated as a login attempt with the same email and
                    // password; the repeat password plays no further part.
                    ErrorManager.Type.ALREADY_EXISTS -> login(email, password)
                    ErrorManager.Type.TIMEOUT -> view?.showActionTimeoutError()
                    else -> view?.showInvalidInput()
                }
            }
            .track()
    }

    override fun onActionComplete() = navigator.goToProfileCreation()
}
