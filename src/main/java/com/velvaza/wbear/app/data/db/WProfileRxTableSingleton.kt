/*
 * Second token for RxDatabaseTable<WProfile, String>; subclassing keeps both type arguments at
 * runtime.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.WProfile
import com.sellelia.izan.rxtables.rx.RxDatabaseTable

class WProfileRxTableSingleton : TypeReference<RxDatabaseTable<WProfile, String>>()
