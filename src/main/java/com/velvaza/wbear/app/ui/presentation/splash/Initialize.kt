package com.velvaza.wbear.app.ui.presentation.splash

/** Stored version codes below this one get the app config deleted on startup */
internal const val DELETE_CONFIG_BEFORE_VERSION_CODE = 306
