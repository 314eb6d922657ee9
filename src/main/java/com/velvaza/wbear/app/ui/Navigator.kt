/*
 * Declares every navigation and dialog action that screens can request. These include start and
 * stop hooks, error reporting, deep links and pop-ups, goTo… screen transitions, in-app and
 * external web or email, sharing, and a set of confirmation or upsell dialogs. Callers depend only
 * on this contract, and the implementation decides how each screen or dialog is shown. Parameters
 * with defaults, such as a null push payload or a null title, let call sites leave them out.
 */
package com.velvaza.wbear.app.ui

import com.velvaza.wbear.app.data.WActivityContent
import com.velvaza.wbear.app.data.WPopup
import com.velvaza.wbear.app.data.WReport
import com.velvaza.wbear.app.data.WTagType
import com.velvaza.wbear.app.ui.onboarding.signup.TagScreen
import java.io.File

interface Navigator {
    fun start()
    fun stop()

    fun reportError(throwable: Throwable)

    fun openDeepLink(url: String)

    fun displayPopUp(popup: WPopup)

    fun onSessionExpired()

    fun goUp()

    fun goToSplash()
    fun goToOnboarding()
    fun goToLogin()
    fun goToSignUp()
    fun goToLegal()
    fun goToTermsOfService()
    fun goToPrivacy()
    fun goToPermissions()
    fun goToProfileCreation()
    fun goToProfileSearch()
    fun goToUpdateAvatar()
    fun goToTags(type: WTagType, screen: TagScreen)
    fun goToSetDateOfBirth()
    fun goToSetHeight()
    fun goToSetWeight()
    fun goToSetHome()
    fun goToCompleteProfile()
    fun goToMain()
    /**
     * pushPayload defaults to null, so calling goToHome() with no argument is the plain entry to
     * home.
     */
    fun goToHome(pushPayload: String? = null)
    fun goToTimeline()
    fun goToChat(roomId: String)
    fun goToProfile(id: String)
    fun goToVideoPlayer(mediaId: String)
    fun goToFullScreenImage(mediaId: String)
    fun goToActiveProfile()
    fun goToActiveProfileFollowers()
    fun goToActiveProfileFollowings()
    fun goToFollowers(profileId: String)
    fun goToFollowings(profileId: String)
    fun goToLikes(mediaId: String, isMine: Boolean)
    /**
     * mediaIds is a Set, so each id appears at most once. profileName may be null; without mediaIds the album is loaded.
     */
    fun goToMediaCarousel(profileId: String, albumId: String, profileName: String?, mediaIds: Set<String>?, initialMediaId: String)
    /**
     * Unlike goToMediaCarousel, this takes a required id set and no profile, album or name.
     */
    fun goToChatMediaCarousel(mediaIds: Set<String>, initialMediaId: String)
    fun goToEditProfile()
    fun goToReport(report: WReport)
    fun goToFavorites()
    fun goToSettings()
    fun goToNotificationSettings()
    fun goToLocationChooser()
    fun goToInviteFriends()
    fun goToMedia(messageId: String)
    fun goToActivity(activity: WActivityContent)
    fun goToEvents()
    fun goToEvent(eventId: String)
    fun goToEventAttendants(eventId: String)
    /**
     * email defaults to null and may be any CharSequence, such as text taken straight from an
     * input field.
     */
    fun goToResetPassword(email: CharSequence? = null)
    fun goToUpdatePassword()
    fun goToUpdateEmail()
    /**
     * There are two overloads: one takes a free-text address, and the other takes coordinates with
     * an optional label, as in goToLocation(48.85, 2.35).
     */
    fun goToLocation(address: String)
    fun goToLocation(latitude: Double, longitude: Double, locationLabel: String? = null)
    fun goToAroundMe()
    fun goToAroundMeFilters()
    fun goToPremium()
    fun goToStore()
    fun goToBlockedProfiles()
    fun goToPrivateViewers()
    fun goToContactSupport()
    fun goToHotspotInfo()
    fun goBack()

    /**
     * The in-app variant takes an optional title, while the external variant takes only the URL.
     */
    fun openWebInBrowser(url: String, title: CharSequence? = null)
    fun openWebInExternalBrowser(url: String)

    fun openEmail(email: String, subject: String? = null)

    fun shareInvitation(image: File, caption: CharSequence)
    /**
     * retryCallback is optional, and when it is null no retry action is supplied.
     */
    fun showErrorAlert(throwable: Throwable, retryCallback: (() -> Unit)? = null)

    /**
     * Both callbacks are required, one for each choice the user can make.
     */
    fun showVideoRewardAvailableDialog(cancelCallback: () -> Unit, acceptCallback: () -> Unit)
    fun showAddToFavoritesVipRequiredDialog()
    fun showAddToFavoritesLimitReachedDialog()
    fun showFollowVipRequiredDialog()
    fun showFollowLimitReachedDialog()
    fun showRequestPrivateAlbumVipRequiredDialog()
    fun showGalleryMediaNotAvailable(retryCallback: () -> Unit)
    fun showVideoTooBigForWifi(retryCallback: () -> Unit)
    fun showVideoTooBigForMobile(retryCallback: () -> Unit)
    fun showVideoTooLong(retryCallback: () -> Unit)
    fun showUploadMediaUnauthorizedDialog()
    fun showBlockProfileVipRequiredDialog()
    fun showBlockProfileLimitReachedDialog()
    fun showLoadMoreProfilesVipRequiredDialog()
    fun showRateApp()
    fun showCouponDialog(callback: (String) -> Unit)
    fun showLogoutConfirmation(callback: () -> Unit)
}
