package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.JodaTimeParser

/**
 * Object used to avoid generic type erasure...
 */
internal class JodaTimeParserTypeRef : TypeReference<JodaTimeParser>()
