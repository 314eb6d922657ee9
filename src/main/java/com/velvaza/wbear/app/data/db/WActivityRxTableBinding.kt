/*
 * Kodein type token that keeps the full generic type RxDatabaseTable<WActivity, String>, which
 * erasure would otherwise drop.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.WActivity
import com.sellelia.izan.rxtables.rx.RxDatabaseTable

class WActivityRxTableBinding : TypeReference<RxDatabaseTable<WActivity, String>>()
