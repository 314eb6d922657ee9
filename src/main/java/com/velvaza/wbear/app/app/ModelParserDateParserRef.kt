package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.DateParser

/**
 * A TypeReference object so that the [DateParser] for the [ModelParser] can be retrieved from Kodein
 */
internal class ModelParserDateParserRef : TypeReference<DateParser>()
