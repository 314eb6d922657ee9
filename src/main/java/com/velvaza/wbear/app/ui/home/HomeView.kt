/*
 * Declares the callbacks a home screen implements so results can be pushed to it. They cover
 * picking and uploading media, the loading indicator, notification payloads and global events,
 * config updates, new activities, and unread and private-viewer counts.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.ActivityViewModel
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.data.WNotificationPayload
import com.velvaza.wbear.app.data.WPickedMedia
import com.velvaza.wbear.app.ui.premium.WConfig

interface HomeView {
	fun hideActivityProfile(profileId: String)
	fun showPickMediaSuccess(media: WPickedMedia)
	fun showPickMediaPermissionDenied(denyForever: Boolean)
	fun showPickFailed()
	fun showUploadMediaFailed(media: WPickedMedia, publicAlbum: Boolean)
	fun showUploadMediaSucceeded(mediaId: String)
	fun handleNotificationPayload(content: WNotificationPayload)
	fun showLoadingIndicator()
	fun hideLoadingIndicator()
	fun handleGlobalEvent(event: WGlobalEvent)
	fun updateUnreadCount(unreadCount: Int)
	fun onConfigUpdated(config: WConfig)
	fun showNewActivities(newActivities: List<ActivityViewModel>)
	fun updatePrivateViewersCount(count: Int)
}
