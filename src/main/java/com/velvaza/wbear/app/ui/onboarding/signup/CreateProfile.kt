/*
 * Declares the bundle key under which the picked profile image's file path is saved.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

internal const val KEY_LOCAL_IMAGE_PATH = "KEY_LOCAL_IMAGE_PATH"
