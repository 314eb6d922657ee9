/*
 * Builds a ResetPasswordFragment and stores an optional prefilled email in its arguments.
 */
package com.velvaza.wbear.app.ui.onboarding

import android.os.Bundle

private const val ARG_EMAIL = "ARG_EMAIL"

fun ResetPasswordFragment(email: CharSequence? = null) = ResetPasswordFragment().apply {
    arguments = Bundle().apply {
        putCharSequence(ARG_EMAIL, email)
    }
}
