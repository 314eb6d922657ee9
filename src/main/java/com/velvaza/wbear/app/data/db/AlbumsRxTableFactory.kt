/*
 * Exposes the reactive view of the album table as a Kodein binding function, so consumers can
 * request RxDatabaseTable<WAlbum, String> directly.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.AlbumsTable
import com.velvaza.wbear.app.data.WAlbum
import com.sellelia.izan.rxtables.rx.RxDatabaseTable

internal object AlbumsRxTableFactory : (NoArgBindingKodein) -> RxDatabaseTable<WAlbum, String> {
    override fun invoke(singleton: NoArgBindingKodein): RxDatabaseTable<WAlbum, String> {
        // Resolves AlbumsTable from the same container and returns its rx property, so an
        // AlbumsTable binding must exist.
        return singleton.kodein.instance<AlbumsTable>().rx
    }
}
