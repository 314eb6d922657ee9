/*
 * Base Rx presenter for sign-up screens; each subclass implements onActionComplete.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import com.velvaza.wbear.app.mvp.RxPresenter

abstract class SignUpPresenter<V : SignUpView> : RxPresenter<V>() {
  abstract fun onActionComplete()
}
