/*
 * Empty TypeReference subclass whose generic argument, ModelParser, serves as the Kodein key.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.ModelParser

class GetFeedUseCaseProviderModelParserToken : TypeReference<ModelParser>()
