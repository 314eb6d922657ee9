/*
 * Registers Kodein provider bindings, so each request for GetProfileUseCase or
 * ProfileManagementUseCase builds a new instance whose constructor arguments are all resolved by
 * type from the container.
 */
package com.velvaza.wbear.app.ui.profile

import com.github.salomonbrys.kodein.*

val profileModule = Kodein.Module {
    bind<GetProfileUseCase>() with provider {
        GetProfileUseCase(
            instance(),
            instance(),
            instance()
        )
    }
    bind<ProfileManagementUseCase>() with provider {
        ProfileManagementUseCase(
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance()
        )
    }
}
