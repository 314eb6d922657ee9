/*
 * Subclassing TypeReference keeps the DateParser type argument readable at runtime.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.DateParser

class FeedPresenterProviderDateParserToken : TypeReference<DateParser>()
