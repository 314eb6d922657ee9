/*
 * Lists the states a sign-up screen's action control can take.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

enum class ActionState {
    LOADING, ACTION, HIDDEN
}
