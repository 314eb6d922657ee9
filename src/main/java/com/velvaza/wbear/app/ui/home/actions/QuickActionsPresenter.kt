/*
 * Keeps the quick-actions screen in step with stored preferences and the profiles table, and
 * handles logout. onCreate starts three streams that push the avatar id, badge count and active
 * profile name to the view. Each stream subscribes on the io scheduler, delivers on the ui
 * scheduler, sends errors to ErrorManager and is registered through track(). logOut chains cache
 * clearing and logout, then navigates to onboarding.
 */
package com.velvaza.wbear.app.ui.home.actions

import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.RxRepository
import com.velvaza.wbear.app.data.WProfile
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.mvp.RxPresenter
import com.velvaza.wbear.app.ui.home.ClearCacheUseCase
import com.velvaza.wbear.app.ui.home.LogOutUseCase
import com.sellelia.izan.rxtables.rx.DatabaseEvent
import com.sellelia.izan.rxtables.rx.RxDatabaseTable

class QuickActionsPresenter(
    private val preferences: RxPreferences,
    private val clearCache: ClearCacheUseCase,
    private val logOut: LogOutUseCase,
    private val rxProfilesTable: RxDatabaseTable<WProfile, String>
) : RxPresenter<QuickActionsView>() {

    override fun onCreate(view: QuickActionsView) {
        super.onCreate(view)

        // The stored value is emitted first through startWith, then the item of each later Update
        // event; every other event kind is dropped by the filter before the cast, so the cast
        // cannot fail.
        preferences.avatarId
                .events
                .subscribeOn(ioScheduler)
                .filter { it is RxRepository.Event.Update<*> }
                .map { (it as RxRepository.Event.Update<String>).item }
                .startWith(preferences.avatarId.get().toObservable())
                .observeOn(uiScheduler)
                .subscribe(view::showProfileAvatar) { ErrorManager.map(it) }
                .track()

        // Follows the avatar stream's pattern, for the private viewers badge count.
        preferences.privateViewersBadge
                .events
                .subscribeOn(ioScheduler)
                .filter { it is RxRepository.Event.Update<*> }
                .map { (it as RxRepository.Event.Update<Int>).item }
                .startWith(preferences.privateViewersBadge.get().toObservable())
                .observeOn(uiScheduler)
                .subscribe(view::showPrivateViewersBadge) { ErrorManager.map(it) }
                .track()

        // Emits the active profile's current name, then its name again on every insertion of that profile
        preferences.activeProfileId.getOrThrow()
                .flatMapObservable { profileId ->
                    rxProfilesTable.events
                            .filter { it is DatabaseEvent.Insertion && it.item.id == profileId }
                            .map { (it as DatabaseEvent.Insertion<WProfile, String>).item }
                            .startWith(rxProfilesTable.get(profileId).toObservable())
                            .map { it.name }
                }
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .subscribe(view::showProfileName) { ErrorManager.map(it) }
                .track()
    }

    /**
     * andThen starts logout only after the memory cache clear completes. onErrorComplete turns a
     * failure in either step into completion, so navigation to onboarding happens even when
     * clearing or logout fails.
     */
    fun logOut() {
        clearCache.clearMemoryCache()
                .andThen(logOut.logOut())
                .onErrorComplete()
                .applySchedulers()
                .subscribe(navigator::goToOnboarding)
                .track()
    }
}
