package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.ModelParser

/**
 * A TypeReference object so that we can obtain the correct [ModelParser]
 */
internal class UpdateLocationModelParserRef : TypeReference<ModelParser>()
