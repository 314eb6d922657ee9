/*
 * Pages SignUpActivity can open on; passed by ordinal, so order matters.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

enum class SignUpPage {
  CREATE_ACCOUNT,
  LOGIN
}
