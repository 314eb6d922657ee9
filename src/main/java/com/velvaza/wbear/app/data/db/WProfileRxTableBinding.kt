/*
 * Kodein type token that keeps the full generic type RxDatabaseTable<WProfile, String>, which
 * erasure would otherwise drop.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.WProfile
import com.sellelia.izan.rxtables.rx.RxDatabaseTable

class WProfileRxTableBinding : TypeReference<RxDatabaseTable<WProfile, String>>()
