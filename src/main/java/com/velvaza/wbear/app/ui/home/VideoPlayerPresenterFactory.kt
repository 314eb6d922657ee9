/*
 * Creates a VideoPlayerPresenter for one media id, with a video management use case and a user
 * agent provider from Kodein.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.BindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.UserAgentProvider

internal object VideoPlayerPresenterFactory : (BindingKodein, String) -> VideoPlayerPresenter {
    override fun invoke(multiton: BindingKodein, mediaId: String): VideoPlayerPresenter {
        // Only mediaId comes from the caller; the other two arguments come from the container.
        return VideoPlayerPresenter(
            mediaId,
            multiton.instance<VideoManagementUseCase>(),
            multiton.instance<UserAgentProvider>()
        )
    }
}
