package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference

/**
 * Type token used to bind the [AndroidApplication] instance.
 */
class AndroidApplicationType : TypeReference<AndroidApplication>()
