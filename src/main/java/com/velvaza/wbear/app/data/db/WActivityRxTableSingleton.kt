/*
 * Second token for RxDatabaseTable<WActivity, String>; subclassing keeps both type arguments at
 * runtime.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.WActivity
import com.sellelia.izan.rxtables.rx.RxDatabaseTable

class WActivityRxTableSingleton : TypeReference<RxDatabaseTable<WActivity, String>>()
