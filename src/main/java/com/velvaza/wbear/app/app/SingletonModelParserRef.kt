package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.ModelParser

/**
 * A TypeReference object giving the type of the [ModelParser] singleton binding
 */
internal class SingletonModelParserRef : TypeReference<ModelParser>()
