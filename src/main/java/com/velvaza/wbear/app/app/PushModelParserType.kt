/*
 * Type token that names ModelParser for Kodein lookups in PushNotificationsBinding.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.ModelParser

class PushModelParserType : TypeReference<ModelParser>()
