/*
 * Kodein bindings for the user screens; each provider builds a new object on every retrieval and
 * resolves constructor arguments by type.
 */
package com.velvaza.wbear.app.ui.user

import com.github.salomonbrys.kodein.*

val userModule = Kodein.Module {

    bind<UserManagementUseCase>() with provider {
        UserManagementUseCase(instance(), instance())
    }

    bind<ChangeEmailPresenter>() with provider {
        ChangeEmailPresenter(instance())
    }

    bind<ChangePasswordPresenter>() with provider {
        ChangePasswordPresenter(instance())
    }

}
