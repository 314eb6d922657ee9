/*
 * Runs the splash startup steps in order: session check, initialization, config refresh, profile
 * update, then push notification setup. Each step calls execute for the next one on success.
 * execute first tells the view which status is active, so each step shows progress. Errors are
 * wrapped with the failing status so the view's retry can re-enter at that step. The chain goes to
 * onboarding when no session exists and to avatar setup when the profile has no avatar; otherwise
 * it ends at home with the push payload. Every subscription is registered through track.
 */
package com.velvaza.wbear.app.ui.splash

import android.Manifest.permission.POST_NOTIFICATIONS
import android.os.Build
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.extensions.PermissionsDelegate
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.extensions.withPermissionRx
import com.velvaza.wbear.app.mvp.RxPresenter
import com.velvaza.wbear.app.network.PushNotifications
import com.velvaza.wbear.app.ui.home.actions.NotificationSettingsUseCase
import com.velvaza.wbear.app.ui.premium.ConfigRepository
import com.velvaza.wbear.app.ui.presentation.splash.InitializeUseCase
import com.velvaza.wbear.app.ui.profile.GetProfileUseCase
import com.velvaza.wbear.app.ui.splash.SplashStatus.*
import rx.Completable

class SplashPresenter(
        private val permissionsDelegate: PermissionsDelegate,
        private val pushPayload: String?,
        private val session: CheckSessionUseCase,
        private val initialize: InitializeUseCase,
        private val preferences: RxPreferences,
        private val config: ConfigRepository,
        private val profiles: GetProfileUseCase,
        private val notifications: PushNotifications,
        private val notificationSettings: NotificationSettingsUseCase) : RxPresenter<SplashView>() {

    /**
     * Begins at the first declared enum constant, so reordering SplashStatus changes where startup
     * begins.
     */
    fun start() = execute(SplashStatus.values().first())

    fun execute(status: SplashStatus) {
        view?.showStatus(status)
        when (status) {
            CHECK_SESSION -> checkSession()
            INITIALIZE -> initialize()
            GET_CONFIG -> getConfig()
            UPDATE_USER -> updateUser()
            PUSH_NOTIFICATIONS -> enablePushNotifications()
        }
    }

    private fun checkSession() =
            session.checkSession()
                    .applySchedulers()
                    .subscribe({ userLogged ->
                        if (userLogged) {
                            execute(INITIALIZE)
                        } else {
                            navigator.goToOnboarding()
                        }
                    }) { view?.showError(CHECK_SESSION.toError(it)) }
                    .track()

    private fun initialize() =
            initialize.initialize()
                    .applySchedulers()
                    .subscribe({
                        execute(GET_CONFIG)
                    }) { view?.showError(INITIALIZE.toError(it)) }
                    .track()

    private fun getConfig() =
            config.updateConfig()
                    .applySchedulers()
                    .subscribe({ execute(UPDATE_USER) }) { view?.showError(GET_CONFIG.toError(it)) }
                    .track()

    /**
     * Fetches the active profile, saves its avatar id or deletes the saved one, and stores a badge
     * count before choosing where to go next.
     */
    private fun updateUser() =
            preferences.activeProfileId.getOrThrow()
                    .flatMap { profiles.fetchProfile(it, true) }
                    .flatMap { profile ->
                        val avatar = profile.avatarId
                                ?.let { preferences.avatarId.put(it) }
                                ?: preferences.avatarId.delete()
                        // The badge count is the number of requests on the first non-public album.
                        // first throws NoSuchElementException when there is no such album, and
                        // that ends in the UPDATE_USER error.
                        val pendingRequested = profile.albums.first { !it.isPublic }.requested.size
                        // mergeDelayError runs both preference writes and reports any error only
                        // after both finish. toSingleDefault then passes the profile on for
                        // navigation.
                        Completable.mergeDelayError(avatar, preferences.privateViewersBadge.put(pendingRequested)).toSingleDefault(profile)
                    }
                    .applySchedulers()
                    .subscribe({ profile ->
                        if (profile.avatarId == null) {
                            navigator.goToUpdateAvatar()
                        } else {
                            execute(PUSH_NOTIFICATIONS)
                        }
                    }) { view?.showError(UPDATE_USER.toError(it)) }
                    .track()

    private fun enablePushNotifications() {
        val checkPermission = when {
            // From API 33, POST_NOTIFICATIONS is requested at runtime. Older versions are treated
            // as granted.
            Build.VERSION.SDK_INT >= 33 -> permissionsDelegate.withPermissionRx(POST_NOTIFICATIONS)
            else -> single(PermissionsDelegate.Result.GRANTED)
        }
        // The emitted permission result is not inspected. Once the check emits, the push
        // subscription and the settings fetch run together, and errors are delayed until both end.
        checkPermission.flatMapCompletable {
            Completable.mergeDelayError(notifications.subscribe(), notificationSettings.getSettings().toCompletable())
        }
                .applySchedulers()
                .subscribe({ navigator.goToHome(pushPayload) }) { view?.showError(PUSH_NOTIFICATIONS.toError(it)) }
                .track()
    }
}

/**
 * Pairs a status with its throwable so the error dialog knows which step to retry.
 */
fun SplashStatus.toError(error: Throwable): SplashError =
        SplashError(this, error)
