/*
 * Declares the updates a chat screen receives on top of the loading, content and error states it
 * inherits from LceView for a ChatViewModel. These cover sync status, permission results, sending,
 * uploading and deleting messages, deleting the room, read receipts and room changes. Most
 * per-message callbacks identify their target by message id.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.ChatViewModel
import com.velvaza.wbear.app.data.MessageViewModel
import com.velvaza.wbear.app.mvp.LceView
import com.velvaza.wbear.app.network.chat.WSyncStatus

interface ChatView : LceView<ChatViewModel> {

  fun showSyncStatusChanged(status: WSyncStatus)

  /**
   * PermissionDeniedSnackbar shows a settings action when forever is true and a retry action
   * otherwise.
   */
  fun showPermissionDenied(forever: Boolean)

  fun showSendMessageFailedUserBlocked()

  fun showRoomRead(profileId: String)

  fun showDeleteMessageLoading(id: String)

  fun showDeleteMessageFailed(id: String)

  fun showMessageDeleted(id: String)

  fun showDeleteChatRoomLoading()

  fun showDeleteChatRoomFailed()

  fun showDeleteChatRoomSuccess()

  fun showSendMessageLoading()

  fun showSendMessageFailed(messageId: String)

  fun showMessageAdded(message: MessageViewModel)

  fun showMessageUpdated(message: MessageViewModel)

  fun showAvatarUpdated(id: String)

  fun showMessageUploadProgress(messageId: String, progress: Int)

  fun showMessageUploadFinished(messageId: String, mediaId: String)

  fun showMessageUploadTimedOut(messageId: String)

  fun showRoomChanged(chat: ChatViewModel)
}
