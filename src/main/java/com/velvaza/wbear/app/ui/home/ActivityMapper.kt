/*
 * Maps a WActivity to an ActivityViewModel, copying its fields one to one and adding a media id.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.ActivityViewModel
import com.velvaza.wbear.app.data.WActivity
import com.velvaza.wbear.app.data.WActivityContent

object ActivityMapper : (WActivity) -> ActivityViewModel {
    /**
     * mediaId stays null unless the content is WActivityContent.WithMedia, because the safe cast
     * yields null otherwise.
     */
    override operator fun invoke(it: WActivity): ActivityViewModel =
        ActivityViewModel(
            id = it.id,
            profileId = it.profileId,
            content = it.content,
            date = it.date,
            mediaId = (it.content as? WActivityContent.WithMedia)?.mediaId
        )
}
