package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.Navigator

/**
 * A TypeReference object so that we can obtain the correct [Navigator]
 */
internal class UploadNavigatorRef : TypeReference<Navigator>()
