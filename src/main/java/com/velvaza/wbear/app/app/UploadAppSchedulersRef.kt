package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.mvp.AppSchedulers

/**
 * A TypeReference object so that we can obtain the correct [AppSchedulers]
 */
internal class UploadAppSchedulersRef : TypeReference<AppSchedulers>()
