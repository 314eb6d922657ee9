/*
 * Kodein type token that keeps the full generic type RxDatabaseTable<WMedia, String>, which
 * erasure would otherwise drop.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.WMedia
import com.sellelia.izan.rxtables.rx.RxDatabaseTable

class WMediaRxTableBinding : TypeReference<RxDatabaseTable<WMedia, String>>()
