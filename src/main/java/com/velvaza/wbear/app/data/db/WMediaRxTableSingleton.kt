/*
 * Second token for RxDatabaseTable<WMedia, String>; subclassing keeps both type arguments at
 * runtime.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.WMedia
import com.sellelia.izan.rxtables.rx.RxDatabaseTable

class WMediaRxTableSingleton : TypeReference<RxDatabaseTable<WMedia, String>>()
