/*
 * Type token that names ConnectivityController for Kodein lookups in BillingBinding.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.network.ConnectivityController

class BillingConnectivityType : TypeReference<ConnectivityController>()
