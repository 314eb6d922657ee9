/*
 * Presenter for the login screen that passes its dependencies straight to the shared sign-up
 * account presenter. It changes only where the user is sent once the action succeeds.
 */
package com.velvaza.wbear.app.ui.onboarding

import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.network.chat.ChatController
import com.velvaza.wbear.app.ui.home.LogOutUseCase
import com.velvaza.wbear.app.ui.onboarding.signup.SignUpAccountPresenter
import com.velvaza.wbear.app.ui.profile.GetProfileUseCase

class LoginPresenter(
        preferences: RxPreferences,
        logIn: LoginUseCase,
        profiles: GetProfileUseCase,
        chat: ChatController,
        logOut: LogOutUseCase
) : SignUpAccountPresenter<LoginView>(preferences, logIn, profiles, chat, logOut) {
    /**
     * After a successful login the user goes to the main screen.
     */
    override fun onActionComplete() = navigator.goToMain()
}
