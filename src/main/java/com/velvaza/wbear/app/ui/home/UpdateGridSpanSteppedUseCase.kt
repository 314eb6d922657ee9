/*
 * Advances the stored feed or gallery grid span one step on each call and writes the new value
 * back.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.RxRepository
import rx.Completable

class UpdateGridSpanSteppedUseCase(
    private val preferences: RxPreferences
) {

    fun updateFeedSpan(): Completable = updateSpan(preferences.feedSpan)

    fun updateGallerySpan(): Completable = updateSpan(preferences.gallerySpan)

    // Steps the span 1..2 -> 3, 3..4 -> 5, anything larger back to 1
    private fun updateSpan(repository: RxRepository<Int>) = repository.get()
        .flatMapCompletable {
            // A null stored value counts as 1, so the first call stores 3. Zero or negative values
            // fall to else and become 1.
            val span = when (it ?: 1) {
                in 1..2 -> 3
                in 3..4 -> 5
                else -> 1
            }
            repository.put(span)
        }
}
