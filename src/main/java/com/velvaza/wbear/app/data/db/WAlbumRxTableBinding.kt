/*
 * Kodein type token that keeps the full generic type RxDatabaseTable<WAlbum, String>, which
 * erasure would otherwise drop.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.WAlbum
import com.sellelia.izan.rxtables.rx.RxDatabaseTable

class WAlbumRxTableBinding : TypeReference<RxDatabaseTable<WAlbum, String>>()
