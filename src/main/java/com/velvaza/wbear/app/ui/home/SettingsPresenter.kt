/*
 * Backs the settings screen. loadPreferences reads four values together and gives the view one
 * PreferencesViewModel. The update methods write single preferences and discard the outcome.
 * Profile deletion and the safe-mode change swallow their errors, so onboarding navigation and the
 * global event run whether or not the work succeeded.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.GlobalEvents
import com.velvaza.wbear.app.data.MeasureFormatter
import com.velvaza.wbear.app.data.MeasureSystem
import com.velvaza.wbear.app.data.PreferencesViewModel
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.extensions.subscribeAndIgnoreResults
import com.velvaza.wbear.app.mvp.RxPresenter
import com.velvaza.wbear.app.ui.premium.ConfigRepository
import rx.Completable
import rx.Single

class SettingsPresenter(
    private val preferences: RxPreferences,
    private val measureFormatter: MeasureFormatter,
    private val clearCache: ClearCacheUseCase,
    private val deleteProfile: DeleteProfileUseCase,
    private val settings: UpdateSettingsUseCase,
    private val configRepository: ConfigRepository
) : RxPresenter<SettingsView>() {

    fun loadPreferences() {
        val feedSpan = preferences.feedSpan.get()
        val gallerySpan = preferences.gallerySpan.get()
        // The unit system is read from measureFormatter, not from preferences.measureSystem, which
        // updateMeasureSystem writes.
        val measureSystem = single { measureFormatter.units() }
        // A missing config, or any missing level down to safeMode, reads as false.
        val safeMode = preferences.config.get().map { it?.settings?.user?.safeMode ?: false }

        // zip emits only after all four sources succeed. If any one fails, showPreferences is
        // skipped.
        Single.zip(feedSpan, gallerySpan, measureSystem, safeMode) { feedS, gridS, ms, sm ->
            PreferencesViewModel(feedS, gridS, ms, sm)
        }
        .applySchedulers()
        .subscribe(
            { preferences -> view?.showPreferences(preferences) },
            { error -> ErrorManager.map(error) }
        )
        .track()
    }

    /**
     * Nothing here reloads or updates the view after the write.
     */
    fun updateFeedSpan(newSize: Int) {
        preferences.feedSpan
            .put(newSize)
            .applySchedulers()
            .subscribeAndIgnoreResults()
            .track()
    }

    fun updateGridSpan(newSize: Int) {
        preferences.gallerySpan
            .put(newSize)
            .applySchedulers()
            .subscribeAndIgnoreResults()
            .track()
    }

    fun updateMeasureSystem(measureSystem: MeasureSystem) {
        preferences.measureSystem
            .put(measureSystem)
            .applySchedulers()
            .subscribeAndIgnoreResults()
            .track()
    }

    fun clearCache() {
        clearCache.clearCaches()
            .applySchedulers()
            .subscribeAndIgnoreResults()
            .track()
    }

    /**
     * showLoading runs when the subscription starts, before deletion begins.
     */
    fun deleteProfile() {
        deleteProfile.deleteProfile()
            // Errors are ignored so the user always ends up on onboarding
            .onErrorComplete()
            .applySchedulers()
            .doOnSubscribe { view?.showLoading() }
            .subscribe { navigator.goToOnboarding() }
            .track()
    }

    /**
     * The config refresh starts only after the safe-mode update completes. onErrorComplete covers
     * both steps, so the event is sent even if either one fails.
     */
    fun updateSafeMode(enabled: Boolean) {
        settings.updateSafeMode(enabled).andThen(configRepository.updateConfig().toCompletable())
            .onErrorComplete()
            .applySchedulers()
            .subscribe {
                GlobalEvents.send(WGlobalEvent.SafeModeUpdatedEvent)
            }
            .track()
    }

}

/**
 * mergeWith subscribes to both clears. The result completes after both finish and fails if either
 * fails.
 */
fun ClearCacheUseCase.clearCaches(): Completable {
    return clearMemoryCache()
        .mergeWith(clearDiskCache())
}
