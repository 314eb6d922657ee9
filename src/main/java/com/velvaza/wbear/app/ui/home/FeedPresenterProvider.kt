/*
 * Builds a FeedPresenter for one feed from a Kodein factory binding: the feed comes from the
 * caller, and every other constructor argument is fetched from the container.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.BindingKodein

internal object FeedPresenterProvider : (BindingKodein, WFeed) -> FeedPresenter {
    override fun invoke(multiton: BindingKodein, feed: WFeed): FeedPresenter {
        // The binding context must be a KodeinAwareBase, or this cast throws ClassCastException.
        val base = multiton as KodeinAwareBase
        // Each argument is looked up by its token's type with a null tag, so the untagged binding
        // is used.
        return FeedPresenter(
                feed,
                base.kodein.Instance(FeedPresenterProviderRxPreferencesToken(), null),
                base.kodein.Instance(FeedPresenterProviderGetFeedUseCaseToken(), null),
                base.kodein.Instance(FeedPresenterProviderGetMediaInfoUseCaseToken(), null),
                base.kodein.Instance(FeedPresenterProviderProfileManagementUseCaseToken(), null),
                base.kodein.Instance(FeedPresenterProviderMediaManagementUseCaseToken(), null),
                base.kodein.Instance(FeedPresenterProviderMeasureFormatterToken(), null),
                base.kodein.Instance(FeedPresenterProviderDateParserToken(), null)
        )
    }
}
