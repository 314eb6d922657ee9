/*
 * Presents the around-me profile grid: it pushes the stored grid span and measure system to the
 * view and loads filtered profiles into one view model. The preference streams bound in onCreate
 * are the only place in this presenter that calls setGridSpan and setMeasureSystem. loadProfiles
 * combines the filtered profile list with the filters' last-update date, the span and the units,
 * then shows either content or an error chosen by its mapped type. checkFilters and resetFilters
 * both lead back into loadProfiles. Both updateGridSpan overloads only write the span and never
 * call the view.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.config.WConfiguration
import com.velvaza.wbear.app.data.AroundMeViewModel
import com.velvaza.wbear.app.data.MeasureFormatter
import com.velvaza.wbear.app.data.MeasureSystem
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.RxRepository
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.ErrorManager.Type.LOCATION
import com.velvaza.wbear.app.error.ErrorManager.Type.PERMISSION_DENIED
import com.velvaza.wbear.app.error.ErrorManager.Type.PERMISSION_DENIED_FOREVER
import com.velvaza.wbear.app.error.ErrorManager.Type.TIMEOUT
import com.velvaza.wbear.app.error.ErrorManager.Type.UPDATE_REQUIRED
import com.velvaza.wbear.app.extensions.observable
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.extensions.subscribeAndIgnoreResults
import com.velvaza.wbear.app.mvp.RxPresenter
import com.velvaza.wbear.app.ui.home.aroundme.FiltersUseCase
import java.util.Date
import rx.Single
import rx.functions.Func4

class AroundMePresenter(
    private val preferences: RxPreferences,
    private val measures: MeasureFormatter,
    private val aroundMe: AroundMeUseCase,
    private val filters: FiltersUseCase,
    private val updateSpan: UpdateGridSpanSteppedUseCase
) : RxPresenter<AroundMeView>() {

    /**
     * Each binding first emits the current stored value through startWith, then only Update events
     * from the preference stream; the filter drops every other event kind.
     */
    override fun onCreate(view: AroundMeView) {
        super.onCreate(view)

        // bind grid span changes
        preferences.gallerySpan.events
                .subscribeOn(ioScheduler)
                .filter { it is RxRepository.Event.Update<Int> }
                .map { (it as RxRepository.Event.Update<Int>).item }
                .startWith(preferences.gallerySpan.get().toObservable())
                .observeOn(uiScheduler)
                .subscribe({ loaded ->
                    view.setGridSpan(loaded)
                }, {
                    // Failures are only mapped: the view gets no error state, and under Rx rules
                    // this span binding stops after the error.
                    ErrorManager.map(it)
                }).track()

        // bind measure system changes
        preferences.measureSystem.events
                .subscribeOn(ioScheduler)
                .filter { it is RxRepository.Event.Update<MeasureSystem> }
                .map { (it as RxRepository.Event.Update<MeasureSystem>).item }
                .startWith((measures::units).observable())
                .observeOn(uiScheduler)
                .subscribe({
                    view.setMeasureSystem(it)
                }, {
                    ErrorManager.map(it)
                }).track()
    }

    fun loadProfiles() {
        // Zip waits for all four singles, and a failure in any one sends the whole load to the
        // error branch. Entries with a null avatarId are dropped first, so the model can hold
        // fewer entries than getProfiles returned. showLoading runs when the chain is subscribed,
        // before any result arrives.
        val single = Single
                .zip((filters.getFilters().flatMap { aroundMe.getProfiles(it) }
                        .map { it.filter { it.avatarId != null }.toMutableList() }),
                        preferences.filterLastUpdated.get(),
                        preferences.gallerySpan.get(),
                        (measures::units).single(),
                        Func4<MutableList<AroundMeViewModel.Entry>, Date?, Int?, MeasureSystem, AroundMeViewModel>
                        { aroundMe, filtersUpdated, span, measuresSystem ->
                            AroundMeViewModel(aroundMe, filtersUpdated, span, measuresSystem)
                        }
                ).applySchedulers().doOnSubscribe { view?.showLoading() }

        single.subscribe({
            view?.showContent(it)
        }, { error ->
            when (ErrorManager.map(error)) {
                // Any other type shows the timeout error, with its retry.
                TIMEOUT -> view?.showTimeoutError()
                // The flag tells PERMISSION_DENIED (false) apart from PERMISSION_DENIED_FOREVER
                // (true).
                PERMISSION_DENIED -> view?.showLocationPermissionDenied(false)
                PERMISSION_DENIED_FOREVER -> view?.showLocationPermissionDenied(true)
                UPDATE_REQUIRED -> view?.showUpdateRequired()
                LOCATION -> view?.showLocationNotFound()
                else -> view?.showTimeoutError()
            }
        }).track()
    }

    /**
     * Reloads only when the use case reports that the filters changed since filterLastUpdated. A
     * null date is passed through unchanged, and errors are mapped without any view feedback.
     */
    fun checkFilters(filterLastUpdated: Date?) {
        filters.filtersUpdatedSince(filterLastUpdated)
                .applySchedulers()
                .subscribe({ filtersUpdated ->
                    if (filtersUpdated) {
                        loadProfiles()
                    }
                }, {
                    ErrorManager.map(it)
                }).track()
    }

    fun resetFilters() {
        // loadProfiles is the success callback, so it runs only after the reset completes and then
        // loads with the reset filters.
        filters.reset()
                .applySchedulers()
                .subscribe(this::loadProfiles, {
                    ErrorManager.map(it)
                }).track()
    }

    fun updateGridSpan(newSpan: Int) {
        // Spans outside WConfiguration.GRID_SPAN_RANGE are silently ignored. Nothing here calls
        // the view, so a new span can reach it only through the gallerySpan binding from onCreate.
        if (newSpan in WConfiguration.GRID_SPAN_RANGE) {
            preferences.gallerySpan.put(newSpan).applySchedulers().subscribeAndIgnoreResults().track()
        }
    }

    fun updateGridSpan() {
        // The use case picks the new span itself, and its result is ignored here.
        updateSpan.updateGallerySpan().applySchedulers().subscribeAndIgnoreResults().track()
    }

}
