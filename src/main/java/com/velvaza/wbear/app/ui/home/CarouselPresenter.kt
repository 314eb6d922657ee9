/*
 * Loads an album's media ids for the carousel, showing loading on subscribe and a retry message on
 * any error.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.mvp.RxPresenter

class CarouselPresenter(private val medias: GetMediaInfoUseCase) : RxPresenter<CarouselView>() {
    fun loadAlbum(profileId: String, albumId: String) {
        medias.getAlbum(profileId, albumId)
            .applySchedulers()
            .doOnSubscribe { view?.showLoading() }
            .subscribe({
                // The order is reversed: ids [a, b, c] are paged as [c, b, a].
                view?.showContent(it.mediaIds.reversed())
            }, {
                // Timeouts and other errors are shown with a retry.
                ErrorManager.map(it)
                view?.showTimeoutError()
            })
            .track()
    }
}
