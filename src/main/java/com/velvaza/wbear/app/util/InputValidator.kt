package com.velvaza.wbear.app.util

import android.util.Patterns

/**
 * Checks of the user's input made before it is sent to the server.
 */
object InputValidator {

    fun checkEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * The repeated password must be the same text as the password.
     */
    fun checkRepeatPassword(password: String, repeatPassword: String): Boolean = password == repeatPassword
}
