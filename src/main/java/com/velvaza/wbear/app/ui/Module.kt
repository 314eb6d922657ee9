package com.velvaza.wbear.app.ui

import androidx.fragment.app.FragmentActivity
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.multiton
import com.github.salomonbrys.kodein.provider
import com.velvaza.wbear.app.extensions.PermissionsDelegate
import com.velvaza.wbear.app.ui.home.ChatPresenter
import com.velvaza.wbear.app.ui.home.HomePresenter
import com.velvaza.wbear.app.ui.home.actions.InviteFriendsPresenter
import com.velvaza.wbear.app.ui.home.actions.InviteFriendsUseCase
import com.velvaza.wbear.app.ui.media.MediaPicker
import com.velvaza.wbear.app.ui.onboarding.signup.CreateProfilePresenter
import com.velvaza.wbear.app.ui.profile.EditProfilePresenter
import com.velvaza.wbear.app.ui.profile.ProfilePresenter
import com.velvaza.wbear.app.usecase.AndroidInviteFriendsUseCase

/**
 * Concrete binding for UI components.
 */
val uiModule = Kodein.Module {
    // Each activity asks once, in BaseActivity.onCreate, and keeps its own delegate, so nothing
    // here holds the activity after it is destroyed.
    bind<PermissionsDelegate>() with factory { activity: FragmentActivity ->
            PermissionsDelegate(activity)
    }
    // Also kept by the activity, but the permissions delegate comes from forCurrentActivity()
    // rather than from the activity argument, and is fixed when the picker is built.
    bind<MediaPicker>() with factory {
        activity: FragmentActivity ->
        MediaPicker(
                activity,
                instance(),
                instance(),
                instance(),
                instance(),
                PermissionsDelegate.forCurrentActivity()

        )
    }
    bind<CreateProfilePresenter>() with provider {
        CreateProfilePresenter(
                instance(),
                instance(),
                instance(),
                MediaPicker.forCurrentActivity())
    }
    // A provider builds a fresh presenter on every request, so MediaPicker.forCurrentActivity() is
    // evaluated again each time.
    bind<HomePresenter>() with provider {
        HomePresenter(
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                MediaPicker.forCurrentActivity())
    }
    // Cached per profileId: the same id returns the same presenter, and a new id builds a new one.
    // The presenter asks for the current activity's MediaPicker at each use.
    bind<ProfilePresenter>() with multiton { profileId: String ->
        ProfilePresenter(
                profileId,
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance())
    }
    bind<EditProfilePresenter>() with provider {
        EditProfilePresenter(
                instance(),
                instance(),
                instance(),
                instance(),
                MediaPicker.forCurrentActivity())
    }
    // Built per request for a roomId, so each presenter gets the current activity's MediaPicker.
    bind<ChatPresenter>() with factory {
        roomId: String ->
        ChatPresenter(
                roomId,
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                MediaPicker.forCurrentActivity()
        )
    }

    bind<InviteFriendsPresenter>() with provider {
        InviteFriendsPresenter(
                instance(),
                instance(),
                instance()
        )
    }


    // bind Android InviteFriendsUseCase stuff
    bind<InviteFriendsUseCase>() with provider {
        // Each request gets a new Android implementation of the use case.
        AndroidInviteFriendsUseCase(instance())
    }
}
