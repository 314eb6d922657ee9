package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.google.gson.Gson

/**
 * Object used to avoid generic type erasure...
 */
internal class GsonTypeRef : TypeReference<Gson>()
