/*
 * Declares the Kodein dependency bindings for the login, password-reset, sign-up and profile-setup
 * screens. Every presenter and use case is bound with a provider, which builds a fresh object on
 * each lookup, except TagsPresenter, which is a multiton keyed on its argument. Each instance()
 * call is resolved by the constructor parameter's type, so those types must be bound in whatever
 * Kodein container imports this module.
 */
package com.velvaza.wbear.app.ui.onboarding

import com.github.salomonbrys.kodein.*
import com.velvaza.wbear.app.data.WTagType
import com.velvaza.wbear.app.ui.onboarding.signup.CompleteProfilePresenter
import com.velvaza.wbear.app.ui.onboarding.signup.CreateAccountPresenter
import com.velvaza.wbear.app.ui.onboarding.signup.CreateProfileUseCase
import com.velvaza.wbear.app.ui.onboarding.signup.GetTagsUseCase
import com.velvaza.wbear.app.ui.onboarding.signup.SetDateOfBirthPresenter
import com.velvaza.wbear.app.ui.onboarding.signup.SetHeightPresenter
import com.velvaza.wbear.app.ui.onboarding.signup.SetHomePresenter
import com.velvaza.wbear.app.ui.onboarding.signup.SetWeightPresenter
import com.velvaza.wbear.app.ui.onboarding.signup.SignUpUseCase
import com.velvaza.wbear.app.ui.onboarding.signup.TagScreen
import com.velvaza.wbear.app.ui.onboarding.signup.TagsPresenter

val onboardingModule = Kodein.Module {
    // A provider gives each retrieval its own LoginPresenter, so screens never share presenter
    // state.
    bind<LoginPresenter>() with provider { LoginPresenter(instance(), instance(), instance(), instance(), instance()) }
    bind<LoginUseCase>() with provider { LoginUseCase(instance(), instance(), instance()) }

    bind<ResetPasswordPresenter>() with provider { ResetPasswordPresenter(instance()) }
    bind<ResetPasswordUseCase>() with provider { ResetPasswordUseCase(instance(), instance()) }

    bind<CreateAccountPresenter>() with provider { CreateAccountPresenter(instance(), instance(), instance(), instance(), instance(), instance()) }
    bind<SignUpUseCase>() with provider { SignUpUseCase(instance(), instance(), instance()) }
    bind<CreateProfileUseCase>() with provider { CreateProfileUseCase(instance(), instance(), instance()) }

    // The multiton caches one presenter per distinct Pair, compared on both parts: the same
    // WTagType with another TagScreen gets a separate presenter, while an equal pair returns the
    // cached one with its state. The pair fills the first two constructor arguments, and the other
    // six are resolved by type.
    bind<TagsPresenter>() with multiton { args: Pair<WTagType, TagScreen> -> TagsPresenter(args.first, args.second, instance(), instance(), instance(), instance(), instance(), instance()) }
    bind<GetTagsUseCase>() with provider { GetTagsUseCase(instance(), instance()) }

    bind<SetHomePresenter>() with provider { SetHomePresenter(instance(), instance()) }
    bind<SetDateOfBirthPresenter>() with provider { SetDateOfBirthPresenter(instance(), instance()) }
    bind<SetWeightPresenter>() with provider { SetWeightPresenter(instance(), instance()) }
    bind<SetHeightPresenter>() with provider { SetHeightPresenter(instance(), instance()) }
    bind<CompleteProfilePresenter>() with provider { CompleteProfilePresenter(instance(), instance(), instance()) }
}
