/*
 * Type token that lets Kodein look up the ConfigRepository binding by its full type.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.premium.ConfigRepository

class ConfigRepositoryRef : TypeReference<ConfigRepository>()
