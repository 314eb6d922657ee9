/*
 * Type token that names the OkHttpClient used to build the Fresco pipeline configuration.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import okhttp3.OkHttpClient

class ImagePipelineOkHttpType : TypeReference<OkHttpClient>()
