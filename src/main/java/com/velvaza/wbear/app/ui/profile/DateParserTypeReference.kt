/*
 * Kodein type token that keeps DateParser's full type for injection lookups.
 */
package com.velvaza.wbear.app.ui.profile

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.DateParser

class DateParserTypeReference : TypeReference<DateParser>()
