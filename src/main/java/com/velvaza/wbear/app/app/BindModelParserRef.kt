package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.ModelParser

/**
 * A TypeReference object so we can properly
 * bind a [ModelParser] singleton to the Kodein instance
 */
internal class BindModelParserRef : TypeReference<ModelParser>()
