/*
 * Declares the Kodein module for the home screens, binding each presenter, use case, repository or
 * controller type to a creator object, and the binding kind sets that object's lifetime. Creators
 * run only when their type is requested, so the types they resolve, such as FiltersUseCase for the
 * three Around Me presenters, need not appear earlier in this block. Each type is bound once here,
 * and binding a type a second time without allowing an override makes Kodein throw.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.multiton
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.singleton
import com.velvaza.wbear.app.network.chat.ReadStatusController
import com.velvaza.wbear.app.ui.home.actions.BlockedProfilesPresenter
import com.velvaza.wbear.app.ui.home.actions.GetBlockedProfilesUseCase
import com.velvaza.wbear.app.ui.home.actions.NotificationSettingsPresenter
import com.velvaza.wbear.app.ui.home.actions.NotificationSettingsUseCase
import com.velvaza.wbear.app.ui.home.actions.PrivateViewersPresenter
import com.velvaza.wbear.app.ui.home.actions.ProfilesListPresenter
import com.velvaza.wbear.app.ui.home.actions.QuickActionsPresenter
import com.velvaza.wbear.app.ui.home.actions.events.EventDetailPresenter
import com.velvaza.wbear.app.ui.home.actions.events.EventListPresenter
import com.velvaza.wbear.app.ui.home.actions.events.EventsRepository
import com.velvaza.wbear.app.ui.home.aroundme.AroundMeFiltersMapPresenter
import com.velvaza.wbear.app.ui.home.aroundme.AroundMeFiltersPresenter
import com.velvaza.wbear.app.ui.home.aroundme.FiltersUseCase
import com.velvaza.wbear.app.ui.premium.PremiumPresenter

/**
 * A provider binding calls its factory object anew on every retrieval; a multiton keeps one instance per argument,
 * and the read status controller is one for the whole app.
 */
val homeModule = Kodein.Module {

  // GetActivityUseCase sits outside the sections below, and its creator pulls an activity table,
  // preferences, the network client and the parser from the same container.
  bind<GetActivityUseCase>() with provider(GetActivityUseCaseProvider)

  // ----------------- Feeds, media and timeline -------------------------
  bind<FeedsPresenter>() with provider(FeedsPresenterProvider)
  // Multitons keep one presenter per argument (feed, media id, report).
  bind<FeedPresenter>() with multiton(FeedPresenterProvider)
  bind<GetFeedUseCase>() with provider(GetFeedUseCaseProvider)
  // AroundMePresenterProvider also resolves this use case, so it serves more than the feed
  // screens, and as a provider it gives each presenter its own copy.
  bind<UpdateGridSpanSteppedUseCase>() with provider(UpdateGridSpanSteppedUseCaseProvider)
  bind<CarouselPresenter>() with provider(CarouselPresenterProvider)
  bind<TimelinePresenter>() with provider(TimelinePresenterProvider)
  bind<GetMediaInfoUseCase>() with provider(GetMediaInfoUseCaseProvider)
  bind<MediaManagementUseCase>() with provider(MediaManagementUseCaseProvider)
  bind<VideoManagementUseCase>() with provider(VideoManagementUseCaseProvider)
  // A multiton creator takes an argument, so these presenters have to be requested through a
  // factory-style lookup that passes it; a plain instance() lookup without an argument does not
  // match.
  bind<MediaPresenter>() with multiton(MediaPresenterFactory)
  bind<VideoPlayerPresenter>() with multiton(VideoPlayerPresenterFactory)
  bind<ReportUseCase>() with provider(ReportUseCaseProvider)
  bind<ReportPresenter>() with multiton(ReportPresenterMultiton)

  // ----------------- Chat -------------------------
  bind<RoomsPresenter>() with provider(RoomsPresenterProvider)
  // Created on the first request, and after that every dependent receives the same controller for
  // as long as the container lives.
  bind<ReadStatusController>() with singleton(ReadStatusControllerBinding)

  // ----------------- Quick actions -------------------------
  bind<SettingsPresenter>() with provider(SettingsPresenterProvider)
  bind<UpdateSettingsUseCase>() with provider(UpdateSettingsUseCaseProvider)
  bind<NotificationSettingsPresenter>() with provider(NotificationSettingsPresenterProvider)
  bind<NotificationSettingsUseCase>() with provider(NotificationSettingsUseCaseProvider)
  bind<BlockedProfilesPresenter>() with provider(BlockedProfilesPresenterProvider)
  bind<GetBlockedProfilesUseCase>() with provider(GetBlockedProfilesUseCaseProvider)
  bind<PrivateViewersPresenter>() with provider(PrivateViewersPresenterProvider)
  // Unlike its neighbours this is a factory binding: callers pass an argument and get a new
  // presenter every time, with nothing cached per argument.
  bind<ProfilesListPresenter>() with factory(ProfilesListPresenterProvider)
  bind<LogOutUseCase>() with provider(LogOutUseCaseProvider)
  bind<DeleteProfileUseCase>() with provider(DeleteProfileUseCaseProvider)
  bind<PremiumPresenter>() with provider(PremiumPresenterProvider)

  // ----------------- Events -------------------------
  bind<EventsRepository>() with provider(EventsRepositoryProvider)
  bind<EventListPresenter>() with provider(EventListPresenterProvider)
  bind<EventDetailPresenter>() with multiton(EventDetailPresenterMultiton)

  // ----------------- Around Me -------------------------
  bind<AroundMeUseCase>() with provider(AroundMeUseCaseProvider)

  // AroundMePresenter and both filters presenters resolve this type, and this provider binding
  // gives each of them a separate instance.
  bind<FiltersUseCase>() with provider(FiltersUseCaseProvider)

  bind<AroundMePresenter>() with provider(AroundMePresenterProvider)

  bind<AroundMeFiltersPresenter>() with provider(AroundMeFiltersPresenterProvider)

  bind<AroundMeFiltersMapPresenter>() with provider(AroundMeFiltersMapPresenterProvider)

  bind<QuickActionsPresenter>() with provider(QuickActionsPresenterProvider)

}
