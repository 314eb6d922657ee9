package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.DeviceInfo

/**
 * Object used to avoid generic type erasure...
 */
internal class DeviceInfoTypeRef : TypeReference<DeviceInfo>()
