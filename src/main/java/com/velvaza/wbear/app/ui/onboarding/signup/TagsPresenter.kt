/*
 * Runs a tag-picking screen for one tag type (MY_TAGS or MY_SEARCH) in one of three contexts:
 * registration, profile editing or around-me filters. loadTags joins the tag catalogue, the active
 * profile and the current filters, then marks each tag as selected if it is in the profile's list,
 * or in the filter list on the filters screen. addTag and removeTag write to the filters on that
 * screen and to the profile everywhere else. onActionComplete moves registration from MY_TAGS to
 * MY_SEARCH and then to the home step, and goes back in the other two contexts.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import com.velvaza.wbear.app.config.Analytics
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.TagViewModel
import com.velvaza.wbear.app.data.WProfile
import com.velvaza.wbear.app.data.WTagGroup
import com.velvaza.wbear.app.data.WTagType
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.extensions.subscribeAndIgnoreResults
import com.velvaza.wbear.app.ui.UpdateProfileUseCase
import com.velvaza.wbear.app.ui.home.aroundme.FiltersUseCase
import com.velvaza.wbear.app.ui.home.aroundme.WAroundMeFilters
import com.velvaza.wbear.app.ui.profile.GetProfileUseCase
import rx.Single

class TagsPresenter(
        private val tagType: WTagType,
        private val screen: TagScreen,
        private val preferences: RxPreferences,
        private val analytics: Analytics,
        private val getTagsUseCase: GetTagsUseCase,
        private val getProfileUseCase: GetProfileUseCase,
        private val updateProfileUseCase: UpdateProfileUseCase,
        private val filters: FiltersUseCase) : SignUpPresenter<TagsView>() {

    /**
     * During registration the analytics event is sent before navigating, so each step is logged
     * once per completion.
     */
    override fun onActionComplete() {
        when (screen) {
            TagScreen.REGISTER -> when (tagType) {
                WTagType.MY_TAGS -> {
                    analytics.sendEvent(Analytics.Event.ONBOARDING_ADD_MY_TAGS)
                    navigator.goToTags(WTagType.MY_SEARCH, screen)
                }
                WTagType.MY_SEARCH -> {
                    analytics.sendEvent(Analytics.Event.ONBOARDING_ADD_MY_SEARCH)
                    navigator.goToSetHome()
                }
            }
            TagScreen.EDIT_PROFILE -> navigator.goBack()
            TagScreen.AROUND_ME_FILTERS -> navigator.goBack()
        }
    }

    fun loadTags() {

        // The profile request waits on the stored active profile id, so if the id lookup fails,
        // the zip below fails too and the error branch runs.
        val profileSingle = preferences.activeProfileId.getOrThrow().flatMap { getProfileUseCase.getProfile(it) }
        val tagsSingle = getTagsUseCase.getTags()
        val filtersSingle = filters.getFilters()

        // Single.zip emits only once all three sources succeed, and any single failure fails the
        // whole load; the lambda's parameters follow the order of the sources.
        val single = Single.zip(tagsSingle, profileSingle, filtersSingle) { tags: List<WTagGroup>, profile: WProfile, aroundMeFilters: WAroundMeFilters ->

            val (_, myTags, mySearch) = aroundMeFilters

            // Both lists are worked out on every screen, but only one is read below, depending on
            // whether this is the filters screen.
            val profileTags = when (tagType) {
                WTagType.MY_TAGS -> profile.myTags
                WTagType.MY_SEARCH -> profile.mySearch
            }

            val filterTags = if (tagType == WTagType.MY_SEARCH) mySearch else myTags

            // A tag is selected when its raw or localized text is in the active list
            val list = tags.map { wTagGroup ->
                val selections = wTagGroup.tags.map {
                    val data = it.text
                    val text = it.localized
                    val predicate = { it: String -> it == data || it == text }
                    // A null list marks nothing as selected; for example, a tag with text "x" and
                    // localized "X" counts as selected if the chosen list holds either "x" or "X".
                    val exists = (if (screen == TagScreen.AROUND_ME_FILTERS) filterTags else profileTags)?.firstOrNull(predicate) != null
                    // Selections are keyed by localized text, so if two tags in one group share
                    // that text, the later pair overwrites the earlier in the map.
                    text to exists
                }
                TagViewModel(wTagGroup.id, wTagGroup.name, mutableMapOf(*selections.toTypedArray()), wTagGroup.order)
            }
            list
        }

        // The loading state is shown at subscription, before any of the three requests returns.
        single.applySchedulers().doOnSubscribe { view?.showLoading() }.subscribe(
                { tags -> view?.showContent(tags) },
                { e ->
                    // Every error type reaches the view through the timeout error state.
                    ErrorManager.map(e)
                    view?.showTimeoutError()
                }).track()
    }

    /**
     * On the filters screen the tag goes into the filters; on every other screen it is written to
     * the profile for the same tag type.
     */
    fun addTag(tag: String) = (if (screen == TagScreen.AROUND_ME_FILTERS) filters.addTag(tagType, tag) else updateProfileUseCase.addTag(tagType, tag)).applySchedulers().subscribeAndIgnoreResults().track()

    /**
     * Mirrors addTag: removal goes to the filters or to the profile, using the same screen check.
     */
    fun removeTag(tag: String) = (if (screen == TagScreen.AROUND_ME_FILTERS) filters.removeTag(tagType, tag) else updateProfileUseCase.removeTag(tagType, tag)).applySchedulers().subscribeAndIgnoreResults().track()
}
