/*
 * Builds one MediaPresenter for a given media id, pairing that id with preferences and five use
 * cases pulled from the Kodein container.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.BindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.ui.UpdateProfileUseCase
import com.velvaza.wbear.app.ui.profile.GetProfileUseCase
import com.velvaza.wbear.app.ui.profile.ProfileManagementUseCase

/**
 * The extra String argument lets a binding create a presenter per mediaId; the id goes first,
 * ahead of the resolved dependencies.
 */
internal object MediaPresenterFactory : (BindingKodein, String) -> MediaPresenter {
    override fun invoke(multiton: BindingKodein, mediaId: String): MediaPresenter {
        return MediaPresenter(
            mediaId,
            multiton.instance<RxPreferences>(),
            multiton.instance<GetProfileUseCase>(),
            multiton.instance<GetMediaInfoUseCase>(),
            multiton.instance<MediaManagementUseCase>(),
            multiton.instance<UpdateProfileUseCase>(),
            multiton.instance<ProfileManagementUseCase>()
        )
    }
}
