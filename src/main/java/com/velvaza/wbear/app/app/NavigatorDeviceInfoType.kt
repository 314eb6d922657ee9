/*
 * Type token that names DeviceInfo for Kodein lookups in NavigatorBinding.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.DeviceInfo

class NavigatorDeviceInfoType : TypeReference<DeviceInfo>()
