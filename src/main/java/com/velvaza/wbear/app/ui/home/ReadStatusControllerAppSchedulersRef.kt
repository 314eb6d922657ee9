package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.mvp.AppSchedulers

/**
 * Type key for the AppSchedulers given to ReadStatusController.
 */
class ReadStatusControllerAppSchedulersRef : TypeReference<AppSchedulers>()
