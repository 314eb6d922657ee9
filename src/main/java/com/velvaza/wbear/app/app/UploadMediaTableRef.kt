package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.MediaTable

/**
 * A TypeReference object so that we can obtain the correct
 * [MediaTable] from Kodein
 */
internal class UploadMediaTableRef : TypeReference<MediaTable>()
