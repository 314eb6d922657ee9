/*
 * Type token that names ModelParser for Kodein instance lookups.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.ModelParser

class ModelParserLookupType : TypeReference<ModelParser>()
