/*
 * Posts Android system notifications for activity events and chat messages. Each public entry
 * point filters the event first, then loads a profile on the io scheduler, zips it with the stored
 * notification settings to build a notification, and posts it on the main scheduler. Chat
 * notifications are grouped by room id, and their ids are recorded in an in-memory map so a room's
 * notifications can later be cancelled together. Notification channels are created once, at
 * construction, on Android O and later.
 */
package com.velvaza.wbear.app.ui

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.collection.ArrayMap
import androidx.core.app.NotificationCompat
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WActivity
import com.velvaza.wbear.app.data.WActivityContent.CommentMedia
import com.velvaza.wbear.app.data.WActivityContent.Follow
import com.velvaza.wbear.app.data.WActivityContent.LikeMedia
import com.velvaza.wbear.app.data.WActivityContent.RequestPrivateAlbum
import com.velvaza.wbear.app.data.WActivityContent.UnlockPrivateAlbum
import com.velvaza.wbear.app.data.WActivityContent.WatchingProfile
import com.velvaza.wbear.app.data.WProfile
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.extensions.uriForRawResource
import com.velvaza.wbear.app.mvp.AppSchedulers
import com.velvaza.wbear.app.network.chat.WMessage
import com.velvaza.wbear.app.network.chat.WMessageContent.Image
import com.velvaza.wbear.app.network.chat.WMessageContent.Location
import com.velvaza.wbear.app.network.chat.WMessageContent.Text
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.home.actions.WNotificationSettings
import com.velvaza.wbear.app.ui.profile.GetProfileUseCase

/**
 * Implements Notifications; the profile use case supplies the title data, and the preferences
 * supply the active profile and the per-category notification settings.
 */
class AndroidNotifications(
    private val context: Context,
    private val schedulers: AppSchedulers,
    private val preferences: RxPreferences,
    private val profiles: GetProfileUseCase
) : Notifications {

    private companion object {
        /**
         * Channel ids are shared by the channel setup and every builder, so an id here must match
         * one created in initChannels.
         */
        private const val CHANNEL_ID_ACTIVITY = "activity_notifications"
        private const val CHANNEL_ID_CHAT = "chat_notifications"
    }

    /**
     * On O and later, initChannels reads this during construction; on older versions it is first
     * resolved when a notification is posted or cancelled.
     */
    private val notifications by lazy { context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }
    /**
     * Maps a chat room id to the ids of the chat notifications posted for it; activity
     * notifications are never recorded here.
     */
    private val map = ArrayMap<String, MutableList<Int>>()

    init {
        initChannels()
    }

    @SuppressLint("CheckResult")
    override fun newActivity(content: WActivity) {
        // WatchingProfile activities never produce a notification.
        if (!shouldShowNotification(content)) return

        fun buildNotification(profile: WProfile, settings: WNotificationSettings?): Notification? {
            val (profileId, _, username) = profile
            // Only an explicit true shows the notification: missing settings, a missing category
            // or an unlisted content type all lead to returning null, which the subscriber skips.
            val enabled = when (content.content) {
                is Follow -> settings?.follows?.enabled
                is LikeMedia -> settings?.likes?.enabled
                is CommentMedia -> settings?.comments?.enabled
                is RequestPrivateAlbum -> settings?.privateAlbumRequests?.enabled
                is UnlockPrivateAlbum -> settings?.privateAlbumUnlocks?.enabled
                else -> false
            }
            if (enabled != true) return null

            // A missing soundsEnabled value defaults to sound on; the false branch is only reached
            // for types already rejected above.
            val soundsEnabled = when (content.content) {
                is Follow -> settings?.follows?.soundsEnabled
                is LikeMedia -> settings?.likes?.soundsEnabled
                is CommentMedia -> settings?.comments?.soundsEnabled
                is RequestPrivateAlbum -> settings?.privateAlbumRequests?.soundsEnabled
                is UnlockPrivateAlbum -> settings?.privateAlbumUnlocks?.soundsEnabled
                else -> false
            } ?: true
            val soundUri = if (soundsEnabled) context.uriForRawResource(R.raw.paws_up) else null

            // The error branch cannot be reached through this path, because unlisted types
            // returned null at the enabled check.
            val summaryText = context.getString(
                when (content.content) {
                    is Follow -> R.string.wnotifications_follow_label
                    is LikeMedia -> R.string.wnotifications_like_label
                    is CommentMedia -> R.string.wnotifications_comment_label
                    is RequestPrivateAlbum -> R.string.wnotifications_requestalbum_label
                    is UnlockPrivateAlbum -> R.string.wnotifications_unlockalbum_label
                    else -> error("Unmapped activity message: $content")
                }
            )

            // Because the main notification is VISIBILITY_PRIVATE, this generic version is shown
            // on a secure lock screen instead, hiding the username and action.
            val publicVersionNotification = NotificationCompat.Builder(context, CHANNEL_ID_ACTIVITY)
                .setSmallIcon(R.drawable.ic_notification_w)
                .setContentText(context.getString(R.string.wnotifications_newactivitydefault_label))
                .setGroup(profileId)
                .setSound(soundUri)
                .build()

            val intent = Intent(context, HomeActivity::class.java)
                .putExtra("EXTRA_ACTIVITY_ID", content.id)
            // A time-based request code keeps separate notifications from matching an existing
            // PendingIntent, which would otherwise keep its older extras.
            val contentIntent = PendingIntent.getActivity(
                context,
                System.currentTimeMillis().toInt(),
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
            )
            // Grouping by profile id stacks notifications from the same profile; the tap opens
            // HomeActivity with the activity id.
            return NotificationCompat.Builder(context, CHANNEL_ID_ACTIVITY)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(LongArray(0))
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setSmallIcon(R.drawable.ic_notification_w)
                .setGroup(profileId)
                .setSound(soundUri)
                .setContentTitle(username)
                .setContentText(summaryText)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setPublicVersion(publicVersionNotification)
                .build()
        }

        // The profile load and the settings read are zipped, so the notification is built only
        // after both arrive; any error goes to ErrorManager.map.
        profiles.getProfile(content.content.profileId).subscribeOn(schedulers.io)
            .zipWith(preferences.notificationSettings.get(), ::buildNotification)
            .observeOn(schedulers.main)
            .subscribe(
                { notification ->
                    if (notification != null) {
                        // The activity id's hash is the notification id, so posting the same
                        // activity again replaces the earlier notification.
                        notifications.notify(content.id.hashCode(), notification)
                    }
                },
                ErrorManager::map
            )
    }

    @SuppressLint("CheckResult")
    override fun newChatMessage(content: WMessage) {
        // With no active profile, no chat notification is shown at all.
        val activeProfileId = preferences.activeProfileId.source.get() ?: return
        val isMe = content.senderId == activeProfileId
        // Own messages only produce a notification for image uploads
        if (isMe && content.content !is Image) return

        // Unlike newActivity, this never returns null: chat notifications have no enabled switch,
        // and settings only affect preview and sound.
        fun buildNotification(profile: WProfile, settings: WNotificationSettings?): Notification {
            // Preview defaults to off, so message text appears only when explicitly enabled.
            val preview = settings?.chatMessages?.preview ?: false
            val soundsEnabled = settings?.chatMessages?.soundsEnabled ?: true
            val defaultText = context.getString(R.string.wnotifications_newmessagedefault_label)
            val title = context.getString(R.string.wnotifications_newmessage_label, profile.name)
            // This when has no else branch, so it must cover every message content type the
            // compiler knows of.
            val messageText = when (val messageContent = content.content) {
                is Text -> if (preview) {
                    // Newlines become spaces so multi-line messages read as one line in the
                    // notification.
                    messageContent.text.replace('\n', ' ')
                } else {
                    defaultText
                }
                is Image -> context.getString(
                    if (isMe) R.string.wnotifications_imageuploaded_label
                    else R.string.wnotifications_typeimage_label
                )
                is Location -> context.getString(R.string.wnotifications_typelocation_label)
            }

            val intent = Intent(context, HomeActivity::class.java)
                .putExtra("EXTRA_ROOM_ID", content.roomId)
            val contentIntent = PendingIntent.getActivity(
                context,
                System.currentTimeMillis().toInt(),
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
            )
            val soundUri = if (soundsEnabled) context.uriForRawResource(R.raw.paws_up) else null

            // Grouped by room id; this room id is what the subscriber reads back to track the
            // notification.
            val publicVersionNotification = NotificationCompat.Builder(context, CHANNEL_ID_CHAT)
                .setSmallIcon(R.drawable.ic_notification_w)
                .setContentText(defaultText)
                .setGroup(content.roomId)
                .setSound(soundUri)
                .build()

            return NotificationCompat.Builder(context, CHANNEL_ID_CHAT)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(LongArray(0))
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setSmallIcon(R.drawable.ic_notification_w)
                .setGroup(content.roomId)
                .setSound(soundUri)
                .setContentTitle(title)
                .setContentText(messageText)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setPublicVersion(publicVersionNotification)
                .build()
        }

        // Loads the sender's profile, whose name fills the title.
        profiles.getProfile(content.senderId).subscribeOn(schedulers.io)
            .zipWith(preferences.notificationSettings.get(), ::buildNotification)
            .observeOn(schedulers.main)
            .subscribe(
                { notification ->
                    NotificationCompat.getGroup(notification)?.let {
                        val notificationId = content.id.hashCode()
                        // Records the id under its room before posting, so hideRoomNotifications
                        // can cancel it later.
                        map.getOrPut(it) { mutableListOf() }.add(notificationId)
                        notifications.notify(notificationId, notification)
                    }
                },
                ErrorManager::map
            )
    }

    override fun hideRoomNotifications(roomId: String) {
        try {
            // Removing the entry and cancelling its ids together means a room cannot be cancelled
            // twice; rooms never recorded here, such as activity groups, are left alone.
            map.remove(roomId)?.forEach(notifications::cancel)
        } catch (ignore: Exception) {
        }
    }

    override fun hideAllNotifications() {
        try {
            // cancelAll also removes activity notifications, which the map does not track;
            // clearing the map keeps it consistent with that.
            notifications.cancelAll()
            map.clear()
        } catch (ignore: Exception) {
        }
    }

    private fun shouldShowNotification(activity: WActivity) = activity.content !is WatchingProfile

    private fun initChannels() {
        // Channels only exist from API 26; on older versions NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val channels = mutableListOf<NotificationChannel>()

        channels += notificationChannel(CHANNEL_ID_ACTIVITY, "Activity notifications")
        channels += notificationChannel(CHANNEL_ID_CHAT, "Chat notifications")

        // Creating a channel whose id already exists does not reset its importance, so repeated
        // construction keeps any user changes.
        notifications.createNotificationChannels(channels)
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun notificationChannel(id: String, name: String): NotificationChannel {
        // IMPORTANCE_DEFAULT governs on O and later; PRIORITY_HIGH on the builders only affects
        // older versions.
        return NotificationChannel(
            id,
            name,
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = name
        }
    }
}
