/*
 * Type token that lets Kodein look up the DateParser binding by its full type.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.DateParser

class HomeDateParserRef : TypeReference<DateParser>()
