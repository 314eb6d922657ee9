/*
 * Declares the album table, keyed by String, with lookup by profile id.
 */
package com.velvaza.wbear.app.data

import com.sellelia.izan.rxtables.core.DatabaseTable

interface AlbumsTable:DatabaseTable<WAlbum,String>{
    fun findByProfile(id:String):List<WAlbum>
}
