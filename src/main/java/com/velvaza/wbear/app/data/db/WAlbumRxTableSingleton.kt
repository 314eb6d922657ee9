/*
 * Second token for RxDatabaseTable<WAlbum, String>; subclassing keeps both type arguments at
 * runtime.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.WAlbum
import com.sellelia.izan.rxtables.rx.RxDatabaseTable

class WAlbumRxTableSingleton : TypeReference<RxDatabaseTable<WAlbum, String>>()
