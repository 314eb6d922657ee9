/*
 * Exposes the app's stored settings as typed repositories that all read and write one
 * SharedPreferences instance, each created lazily on first access and then reused. Objects are
 * kept as JSON through Gson, enums through their constant arrays, and plain values through the
 * matching primitive repository. Two bulk operations reset state: prepareForLogout removes session
 * and user data key by key, while clear erases the entire store.
 */
package com.velvaza.wbear.app.data.preferences

import android.content.SharedPreferences
import com.velvaza.wbear.app.data.MeasureSystem
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WPopup
import com.velvaza.wbear.app.extensions.completable
import com.velvaza.wbear.app.ui.home.actions.WNotificationSettings
import com.velvaza.wbear.app.ui.home.actions.events.EventListViewModel
import com.velvaza.wbear.app.ui.premium.WConfig
import com.velvaza.wbear.app.ui.premium.WPurchase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import rx.Completable

class AndroidRxPreferences(
    private val preferences: SharedPreferences,
    private val gson: Gson
) : RxPreferences {

    /**
     * The three clear*BeforeVersionCode values live under their own keys and none of them is
     * removed by prepareForLogout, so they persist across logouts.
     */
    override val clearAppDatabaseBeforeVersionCode: IntPreferenceRepository by lazy {
        IntPreferenceRepository(preferences, "clear_app_database_version")
    }

    override val clearChatDatabaseBeforeVersionCode: IntPreferenceRepository by lazy {
        IntPreferenceRepository(preferences, "clear_chat_database_version")
    }

    override val clearAppConfigBeforeVersionCode: IntPreferenceRepository by lazy {
        IntPreferenceRepository(preferences, "clear_app_config_version")
    }

    override val activeProfileId: StringPreferenceRepository by lazy {
        StringPreferenceRepository(preferences, "active_profile_id")
    }

    override val avatarId: StringPreferenceRepository by lazy {
        StringPreferenceRepository(preferences, "avatar_id")
    }

    override val accessToken: StringPreferenceRepository by lazy {
        StringPreferenceRepository(preferences, "access_token")
    }

    /**
     * The push token is not among the keys prepareForLogout removes, so it survives a logout.
     */
    override val pushNotificationsToken: StringPreferenceRepository by lazy {
        StringPreferenceRepository(preferences, "push_notifications_token")
    }

    /**
     * Unlike the other JSON-backed entries, the purchase is encoded with DEFAULT_GSON rather than
     * the constructor's gson, so adapters registered on the injected instance do not affect how it
     * is read or written.
     */
    override val purchase: GsonPreferenceRepository<WPurchase> by lazy {
        GsonPreferenceRepository(
            preferences,
            "last_purchase",
            object : TypeToken<WPurchase>() {},
            DEFAULT_GSON
        )
    }

    /**
     * Feed and gallery spans, like userLocation, measureSystem, eventsSortType and the purchase,
     * are left intact by prepareForLogout.
     */
    override val feedSpan: IntPreferenceRepository by lazy {
        IntPreferenceRepository(preferences, "feed_span")
    }

    override val gallerySpan: IntPreferenceRepository by lazy {
        IntPreferenceRepository(preferences, "gallery_span")
    }

    override val userLocation: LocationRepository by lazy {
        LocationRepository(preferences, "user_location")
    }

    override val measureSystem: EnumRepository<MeasureSystem> by lazy {
        EnumRepository(preferences, "measure_system", MeasureSystem.values())
    }

    override val chatLastSyncDate: DatePreferenceRepository by lazy {
        DatePreferenceRepository(preferences, "chat_last_sync_date")
    }

    /**
     * Set-valued entries are emptied with clear() during logout rather than delete().
     */
    override val requestedAlbumIds: StringSetPreferenceRepository by lazy {
        StringSetPreferenceRepository(preferences, "requested_album_ids")
    }

    override val filterLocation: LocationRepository by lazy {
        LocationRepository(preferences, "filter_location")
    }

    override val filterTagsOwn: StringSetPreferenceRepository by lazy {
        StringSetPreferenceRepository(preferences, "filter_own_tags")
    }

    override val filterTagsSearch: StringSetPreferenceRepository by lazy {
        StringSetPreferenceRepository(preferences, "filter_search_tags")
    }

    override val filterLastUpdated: DatePreferenceRepository by lazy {
        DatePreferenceRepository(preferences, "filter_last_updated")
    }

    override val privateViewersBadge: IntPreferenceRepository by lazy {
        IntPreferenceRepository(preferences, "private_viewers_badge")
    }

    override val notificationSettings: GsonPreferenceRepository<WNotificationSettings> by lazy {
        GsonPreferenceRepository(
            preferences,
            "notifications_settings",
            object : TypeToken<WNotificationSettings>() {},
            gson
        )
    }

    override val eventsSortType: EnumRepository<EventListViewModel.SortType> by lazy {
        EnumRepository(preferences, "events_sort_type", EventListViewModel.SortType.values())
    }

    override val config: GsonPreferenceRepository<WConfig> by lazy {
        GsonPreferenceRepository(
            preferences,
            "config",
            object : TypeToken<WConfig>() {},
            gson
        )
    }

    override val lastInterstitialDate: LongPreferenceRepository by lazy {
        LongPreferenceRepository(preferences, "lastInterstitialDate")
    }

    override val popup: GsonPreferenceRepository<WPopup> by lazy {
        GsonPreferenceRepository(
            preferences,
            "popup",
            object : TypeToken<WPopup>() {},
            gson
        )
    }

    /**
     * mergeDelayError subscribes to all fourteen removals together and signals an error only after
     * every one has finished, so one failing key does not stop the rest from being removed;
     * touching each property here also forces its lazy repository to be built.
     */
    override fun prepareForLogout(): Completable = Completable.mergeDelayError(
        activeProfileId.delete(), avatarId.delete(), accessToken.delete(),
        chatLastSyncDate.delete(), requestedAlbumIds.clear(), filterLocation.delete(),
        filterTagsOwn.clear(), filterTagsSearch.clear(), filterLastUpdated.delete(),
        privateViewersBadge.delete(), notificationSettings.delete(),
        config.delete(), lastInterstitialDate.delete(), popup.delete()
    )

    /**
     * Erases every key in the SharedPreferences file, including the version-code markers, push
     * token and purchase that logout keeps; apply() updates memory at once and writes to disk in
     * the background.
     */
    override fun clear(): Completable = completable {
        preferences.edit().clear().apply()
    }
}
