package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.BindingKodein

/**
 * Factory form: the caller supplies the WFeed, and the other seven dependencies come from the
 * container.
 */
internal object HomeModuleProvider5 : (BindingKodein, WFeed) -> FeedPresenter {
    /**
     * Instances are resolved again on every call. Whether the same object returns depends on how
     * each type is bound.
     */
    override fun invoke(multiton: BindingKodein, feed: WFeed): FeedPresenter {
        val base = multiton as KodeinAwareBase
        // The feed argument goes in first and is never looked up in the container.
        return FeedPresenter(
                feed,
                base.kodein.Instance(HomeModuleProvider5RxPreferencesToken(), null),
                base.kodein.Instance(HomeModuleProvider5GetFeedUseCaseToken(), null),
                base.kodein.Instance(HomeModuleProvider5GetMediaInfoUseCaseToken(), null),
                base.kodein.Instance(HomeModuleProvider5ProfileManagementUseCaseToken(), null),
                base.kodein.Instance(HomeModuleProvider5MediaManagementUseCaseToken(), null),
                base.kodein.Instance(HomeModuleProvider5MeasureFormatterToken(), null),
                base.kodein.Instance(HomeModuleProvider5DateParserToken(), null)
        )
    }
}
