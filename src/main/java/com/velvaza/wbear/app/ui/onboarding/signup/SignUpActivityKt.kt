/*
 * Builds the intent that opens SignUpActivity on a page, sent as its ordinal under the same key
 * the activity reads.
 */
@file:JvmName("SignUpActivityKt")

package com.velvaza.wbear.app.ui.onboarding.signup

import android.content.Context
import android.content.Intent

fun SignUpActivityIntent(context: Context, page: SignUpPage): Intent {
  return Intent(context, SignUpActivity::class.java)
      .putExtra(EXTRA_PAGE, page.ordinal)
}

private const val EXTRA_PAGE = "EXTRA_PAGE"
