package com.velvaza.wbear.app.ui.home.aroundme

import com.velvaza.wbear.app.data.RxCollectionRepository
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WLocation
import com.velvaza.wbear.app.data.WTagType
import com.velvaza.wbear.app.extensions.single
import java.util.Date
import rx.Completable
import rx.Single

class FiltersUseCase(private val preferences: RxPreferences) {

    /**
     * List of filters for display
     */
    fun getFilters(): Single<WAroundMeFilters> =
        Single.zip(
            preferences.filterLocation.get(),
            preferences.filterTagsOwn.all,
            preferences.filterTagsSearch.all,
            { location, mine, search -> WAroundMeFilters(location, mine, search) }
        )

    /**
     * Clear all saved filters
     */
    fun reset(): Completable =
        Completable.merge(
            preferences.filterLastUpdated.delete(),
            preferences.filterLocation.delete(),
            preferences.filterTagsOwn.clear(),
            preferences.filterTagsSearch.clear()
        )

    /**
     * Override user filters location
     */
    fun updateLocation(newLocation: WLocation): Completable =
        preferences.filterLocation.put(newLocation)
            .andThen(preferences.filterLastUpdated.put(Date()))

    /**
     * Add tag to user filters
     */
    fun addTag(type: WTagType, tag: String): Completable {
        return collection(type).add(tag)
            .andThen(preferences.filterLastUpdated.put(Date()))
    }

    /**
     * Remove tag from user filters
     */
    fun removeTag(type: WTagType, tag: String): Completable {
        val emptyTags = single {
            val source = collection(type).source
            source.remove(tag)
            source.all.isEmpty()
        }

        // Only this type's collection is checked, but when it becomes empty every filter is
        // cleared, including location and the other tags; otherwise only the change time is
        // refreshed.
        return emptyTags.flatMapCompletable { if (it) reset() else preferences.filterLastUpdated.put(Date()) }
    }

    /**
     * Returns flag indicating if user filters were changed after specified time
     * @param date specified time
     * @return Flag indicating if user filters were changed after specified time
     */
    fun filtersUpdatedSince(date: Date?): Single<Boolean> =
        preferences.filterLastUpdated.get().map {
            // True when exactly one of the two times is null, or the stored time is later.
            // Example: nothing stored after reset with a date given gives true; both null gives
            // false.
            it == null && date != null || it != null && (date == null || it > date)
        }

    /**
     * Returns tag collection for given type
     */
    private fun collection(type: WTagType): RxCollectionRepository<String> {
        // This `when` must cover every WTagType, so adding a tag type fails to compile until it is
        // mapped here.
        return when (type) {
            WTagType.MY_TAGS -> preferences.filterTagsOwn
            WTagType.MY_SEARCH -> preferences.filterTagsSearch
        }
    }
}
