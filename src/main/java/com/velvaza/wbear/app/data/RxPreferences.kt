/*
 * Central store of app settings and cached state, with each key exposed as its own reactive
 * repository. Single values such as tokens, locations, spans, config and dates use RxRepository.
 * Tag filters and requested album ids use RxCollectionRepository. Callers read, write and observe
 * each key on its own, while the two bulk operations act on the store as a whole.
 */
package com.velvaza.wbear.app.data

import com.velvaza.wbear.app.ui.home.actions.WNotificationSettings
import com.velvaza.wbear.app.ui.home.actions.events.EventListViewModel
import com.velvaza.wbear.app.ui.premium.WConfig
import com.velvaza.wbear.app.ui.premium.WPurchase
import java.util.Date
import rx.Completable

interface RxPreferences {
    val accessToken: RxRepository<String>
    val activeProfileId: RxRepository<String>
    val avatarId: RxRepository<String>

    val measureSystem: RxRepository<MeasureSystem>
    val userLocation: RxRepository<WLocation>
    val filterLocation: RxRepository<WLocation>
    val filterLastUpdated: RxRepository<Date>
    val gallerySpan: RxRepository<Int>
    val feedSpan: RxRepository<Int>

    val filterTagsSearch: RxCollectionRepository<String>
    val filterTagsOwn: RxCollectionRepository<String>
    val eventsSortType: RxRepository<EventListViewModel.SortType>

    val config: RxRepository<WConfig>
    val purchase: RxRepository<WPurchase>
    val popup: RxRepository<WPopup>
    val lastInterstitialDate: RxRepository<Long>

    val notificationSettings: RxRepository<WNotificationSettings>
    val chatLastSyncDate: RxRepository<Date>
    val pushNotificationsToken: RxRepository<String>
    val privateViewersBadge: RxRepository<Int>

    val requestedAlbumIds: RxCollectionRepository<String>

    /**
     * These Int version codes are stored as plain values, and the interface itself attaches no
     * meaning to them.
     */
    val clearAppDatabaseBeforeVersionCode: RxRepository<Int>
    val clearChatDatabaseBeforeVersionCode: RxRepository<Int>

    val clearAppConfigBeforeVersionCode: RxRepository<Int>

    /**
     * This returns Completable, so logout steps can be chained and any failure reaches the
     * subscriber.
     */
    fun prepareForLogout(): Completable

    fun clear(): Completable
}
