/*
 * Registers with the Kodein injector how to build the home screen's presenters, fragments,
 * activities, DAOs and helpers. A provider binding creates a fresh object on every retrieval. A
 * multiton binding keeps one object per distinct argument (a Context or a String name). A
 * singleton binding keeps one object for the container's lifetime. Nothing is built until a caller
 * retrieves the type from a container that imports this module.
 */
package com.velvaza.wbear.app.ui.home

import android.content.Context
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.multiton
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.singleton

val homeModule = Kodein.Module {
    bind<UserPresenter>() with provider { UserPresenter() }

    // Keyed by Context, so retrieving with the same Context returns the cached HomeActivity, and a
    // different Context builds a new one.
    bind<HomeActivity>() with multiton { ctx: Context -> HomeActivity(ctx) }

    bind<EmailFilter>() with provider { EmailFilter() }
    bind<HomePresenter>() with provider { HomePresenter() }

    // For example, retrieving with "a" twice yields one ProviderTemplate, while "b" yields a
    // second, separate one.
    bind<IProviderTemplate>() with multiton { name: String -> ProviderTemplate(name) }
    bind<IProviderPresenter>() with provider { ProviderPresenter() }

    bind<CountryDao>() with provider { CountryDao() }
    bind<AppCountry>() with provider { AppCountry() }
    // Callers asking for CountryService receive a CountryRepository, so they depend only on the
    // interface.
    bind<CountryService>() with provider { CountryRepository() }
    bind<PhoneFilter>() with provider { PhoneFilter() }

    bind<AddUserDialogFragment>() with provider{ AddUserDialogFragment() }
    bind<SignInDialogFragment>() with provider{ SignInDialogFragment() }

    bind<BottomCarouselFragment>() with provider{ BottomCarouselFragment() }

    bind<ConnectionCheckPresenter>() with provider { ConnectionCheckPresenter() }

    bind<SignUpDialogFragment>() with provider{ SignUpDialogFragment() }
    bind<AddRechargeFragment>() with provider{ AddRechargeFragment() }
    bind<LogoutDialogFragment>() with provider{ LogoutDialogFragment() }
    bind<SignUpRechargeDialogFragment>() with provider{ SignUpRechargeDialogFragment() }
    bind<ProviderListFragment>() with provider{ ProviderListFragment() }
    bind<ContactListFragment>() with provider{ ContactListFragment() }
    bind<RechargePresenter>() with provider{ RechargePresenter() }

    bind<AppProviderConfig>() with multiton { name : String -> AppProviderConfig(name) }

    bind<HistoryPresenter>() with provider{ HistoryPresenter() }
    bind<SettingsFragment>() with provider{ SettingsFragment() }

    bind<ProviderStartActivity>() with multiton { ctx: Context -> ProviderStartActivity(ctx) }

    bind<ProfileFragment>() with provider{ ProfileFragment() }
    bind<ProviderFragment>() with multiton { name: String -> ProviderFragment(name) }
    bind<AboutDialogFragment>() with provider{ AboutDialogFragment() }
    bind<RechargeDao>() with provider{ RechargeDao() }
    bind<HistoryFragment>() with provider{ HistoryFragment() }
    // Shared as one instance, so every component retrieving RxBus sees the same bus.
    bind<RxBus>() with singleton{ RxBus() }
    // instance() resolves the constructor argument from the container when ModuleBusImpl is first
    // requested, and that single ModuleBusImpl is then reused.
    bind<ModuleBusImpl>() with singleton{ ModuleBusImpl(instance()) }
    bind<SettingsDao>() with singleton{ SettingsDao() }
    bind<SocialFragment>() with provider{ SocialFragment() }
    bind<CoverageDialogFragment>() with provider{ CoverageDialogFragment() }
    bind<StoreWbearService>() with provider{ StoreWbearService() }
    bind<ProviderDetailFragment>() with multiton { name: String -> ProviderDetailFragment(name) }
    bind<SettingDataMapper>() with provider{ SettingDataMapper() }
}
