/*
 * A Kodein provider function that looks up the MediaTable instance bound in the container and
 * returns its rx property as RxDatabaseTable<WMedia, String>, so a MediaTable binding must already
 * be resolvable when this runs.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.MediaTable
import com.velvaza.wbear.app.data.WMedia
import com.sellelia.izan.rxtables.rx.RxDatabaseTable

internal object WMediaRxTableFactory : (NoArgBindingKodein) -> RxDatabaseTable<WMedia, String> {
    override fun invoke(kodein: NoArgBindingKodein): RxDatabaseTable<WMedia, String> {
        return kodein.instance<MediaTable>().rx
    }
}
