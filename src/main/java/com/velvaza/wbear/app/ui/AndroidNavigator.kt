/*
 * Implements the app's Navigator on Android, turning each request into one of three things: a
 * fragment pushed onto the current activity's stack, an Intent started from the current activity,
 * or a dialog or bottom sheet built on that activity. The current activity is read from the shared
 * callbacks object at the moment of each call, so a request made while it holds no activity has no
 * effect. start and stop register and unregister that same object with the Application. Dialogs
 * are handed to callbacks just before they are shown. The support and error-report paths dump
 * logcat to a timestamped file and open a prefilled email that attaches it.
 */
package com.velvaza.wbear.app.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.text.format.Formatter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.app.BaseActivity
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.data.DeviceInfo
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WActivityContent
import com.velvaza.wbear.app.data.WActivityContent.CommentMedia
import com.velvaza.wbear.app.data.WActivityContent.Follow
import com.velvaza.wbear.app.data.WActivityContent.LikeMedia
import com.velvaza.wbear.app.data.WActivityContent.RequestPrivateAlbum
import com.velvaza.wbear.app.data.WActivityContent.UnlockPrivateAlbum
import com.velvaza.wbear.app.data.WActivityContent.WatchingProfile
import com.velvaza.wbear.app.data.WPopup
import com.velvaza.wbear.app.data.WReport
import com.velvaza.wbear.app.data.WTagType
import com.velvaza.wbear.app.data.preferences.RatingManager
import com.velvaza.wbear.app.error.DeepLinkUnhandledError
import com.velvaza.wbear.app.extensions.copyToClipboard
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.openEmail
import com.velvaza.wbear.app.extensions.openLocation
import com.velvaza.wbear.app.extensions.openWebInBrowser
import com.velvaza.wbear.app.extensions.safeStartActivity
import com.velvaza.wbear.app.extensions.setCompoundDrawable
import com.velvaza.wbear.app.extensions.toast
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.network.chat.MediaUrlProvider
import com.velvaza.wbear.app.network.chat.WImageSize
import com.velvaza.wbear.app.ui.home.ChatFragment
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.home.MediaFragment
import com.velvaza.wbear.app.ui.home.ReportFragment
import com.velvaza.wbear.app.ui.home.TimelineFragment
import com.velvaza.wbear.app.ui.home.carouselFragment
import com.velvaza.wbear.app.ui.home.videoPlayerFragment
import com.velvaza.wbear.app.ui.home.actions.BlockedProfilesFragment
import com.velvaza.wbear.app.ui.home.actions.ChangeEmailFragment
import com.velvaza.wbear.app.ui.home.actions.ChangePasswordFragment
import com.velvaza.wbear.app.ui.home.actions.InviteFriendsFragment
import com.velvaza.wbear.app.ui.home.actions.NotificationSettingsFragment
import com.velvaza.wbear.app.ui.home.actions.PrivateViewersFragment
import com.velvaza.wbear.app.ui.home.actions.SettingsFragment
import com.velvaza.wbear.app.ui.home.actions.WProfilesListType
import com.velvaza.wbear.app.ui.home.actions.events.EventDetailFragment
import com.velvaza.wbear.app.ui.home.actions.events.EventListFragment
import com.velvaza.wbear.app.ui.home.actions.profilesListFragment
import com.velvaza.wbear.app.ui.home.actions.searchProfilesFragment
import com.velvaza.wbear.app.ui.home.aroundme.AroundMeFiltersFragment
import com.velvaza.wbear.app.ui.home.aroundme.AroundMeFiltersMapFragment
import com.velvaza.wbear.app.ui.home.premium.PremiumFragment
import com.velvaza.wbear.app.ui.onboarding.OnboardingActivity
import com.velvaza.wbear.app.ui.onboarding.ResetPasswordFragment
import com.velvaza.wbear.app.ui.onboarding.signup.CompleteProfileFragment
import com.velvaza.wbear.app.ui.onboarding.signup.CreateProfileFragment
import com.velvaza.wbear.app.ui.onboarding.signup.SetDateOfBirthFragment
import com.velvaza.wbear.app.ui.onboarding.signup.SetHeightFragment
import com.velvaza.wbear.app.ui.onboarding.signup.SetHomeFragment
import com.velvaza.wbear.app.ui.onboarding.signup.SetWeightFragment
import com.velvaza.wbear.app.ui.onboarding.signup.SignUpActivityIntent
import com.velvaza.wbear.app.ui.onboarding.signup.SignUpPage
import com.velvaza.wbear.app.ui.onboarding.signup.TagScreen
import com.velvaza.wbear.app.ui.onboarding.signup.TagsFragment
import com.velvaza.wbear.app.ui.premium.WConfig
import com.velvaza.wbear.app.ui.premium.WFeatures
import com.velvaza.wbear.app.ui.profile.EditProfileFragment
import com.velvaza.wbear.app.ui.profile.ProfileFragment
import com.velvaza.wbear.app.ui.splash.SplashActivity
import com.velvaza.wbear.app.ui.splash.UpdateAvatarActivity
import com.velvaza.wbear.app.util.logger.logE
import com.velvaza.wbear.app.widget.BottomSheetBuilder
import com.velvaza.wbear.app.widget.WBottomBar
import com.stfalcon.frescoimageviewer.ImageViewer
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.regex.Pattern
import kotlin.reflect.KClass
import me.relex.circleindicator.CircleIndicator

/**
 * crashReporter is a plain constructor parameter that is copied into a private property below,
 * while ratingManager is internal so other code in the module can reach it. The other
 * collaborators supply cached config and profile id (preferences), a status line (networkClient)
 * and device fields (deviceInfo) for the support email.
 */
class AndroidNavigator(
    private val application: Application,
    private val preferences: RxPreferences,
    private val networkClient: NetworkClient,
    internal val ratingManager: RatingManager,
    crashReporter: CrashReporter,
    private val deviceInfo: DeviceInfo
) : Navigator {

    /**
     * This is one shared object. start registers it as the Application's lifecycle callbacks, stop
     * unregisters it, and nearly every method reads callbacks.activity from it. It also receives
     * each dialog through +=.
     */
    private val callbacks = NavigatorActivityCallbacks

    /**
     * matches() is used against this pattern, so the whole URL must match, and group 1 is
     * everything after the last occurrence of the host-and-slash part, because the leading greedy
     * .* backtracks only as far as it must. The match ignores case.
     */
    private val deepLinkRegex = Pattern.compile(".*deeplink.example/(.*)", Pattern.CASE_INSENSITIVE)
    private val crashReporter = crashReporter

    /**
     * Must run before navigation can reach an activity through the callbacks object registered
     * here. stop undoes it.
     */
    override fun start() {
        application.registerActivityLifecycleCallbacks(callbacks)
    }

    override fun stop() {
        application.unregisterActivityLifecycleCallbacks(callbacks)
    }

    /**
     * Routes a URL to a screen. It takes the text after the host, then trims and lowercases it.
     * For example, a path of " VIP " becomes "vip" and opens premium, and "Profile/AbC12" becomes
     * "profile/abc12" and opens the profile "abc12". Any other path, or a URL that does not match
     * at all, is only logged to crashReporter as DeepLinkUnhandledError.
     */
    override fun openDeepLink(url: String) {
        try {
            val matcher = deepLinkRegex.matcher(url)
            if (matcher.matches()) {
                // The lowercasing also applies to the profile id passed on, so a mixed-case id
                // arrives in lowercase.
                when (val path: String = matcher.group(1).trim().toLowerCase(Locale.US)) {
                    "vip" -> goToPremium()
                    else -> when {
                        path.startsWith("profile/") -> {
                            // substringAfterLast keeps only the last segment. "profile/a/b" yields
                            // "b", and "profile/abc/" yields an empty id, which removeSurrounding
                            // leaves unchanged.
                            goToProfile(path.substringAfterLast("/").removeSurrounding("/"))
                        }
                        else -> crashReporter.log(DeepLinkUnhandledError(url))
                    }
                }
            } else {
                crashReporter.log(DeepLinkUnhandledError(url))
            }
        } catch (e: Throwable) {
            // Catching Throwable also covers failures thrown from goToPremium or goToProfile, so a
            // bad link is logged with its cause instead of propagating.
            crashReporter.log(DeepLinkUnhandledError(url, e))
        }
    }

    /**
     * Delegates to the current activity's back handling. With no activity it does nothing.
     */
    override fun goBack() {
        callbacks.activity?.onBackPressed()
    }

    /**
     * Behaves exactly like goBack: it also calls onBackPressed on the current activity.
     */
    override fun goUp() {
        callbacks.activity?.onBackPressed()
    }

    /**
     * Shows the session-expired toast, then starts the login page. NEW_TASK together with
     * CLEAR_TASK removes every activity in the existing task, so the user cannot navigate back
     * into the expired session.
     */
    override fun onSessionExpired() {
        val activity: Activity = callbacks.activity ?: return
        activity.toast(R.string.global_sessionexpired_alert)
        SignUpActivityIntent(activity, SignUpPage.LOGIN).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }.also { open(it) }
    }

    /**
     * Opens the system's app-details settings screen for this package, built from a "package" URI
     * holding the activity's package name. NO_HISTORY and EXCLUDE_FROM_RECENTS keep that screen
     * off the back stack and out of the recents list once the user leaves it.
     */
    override fun goToPermissions() {
        val activity: Activity = callbacks.activity ?: return
        Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", activity.packageName, null)
            addCategory(Intent.CATEGORY_DEFAULT)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        }.also { activity.startActivity(it) }
    }

    /**
     * Shows the page inside the app by pushing a WebViewFragment. It is the path used by the
     * terms, privacy and store screens. openWebInExternalBrowser instead hands the URL to the
     * openWebInBrowser extension on the activity.
     */
    override fun openWebInBrowser(url: String, title: CharSequence?) {
        push(WebViewFragment(url, title))
    }

    override fun openWebInExternalBrowser(url: String) {
        callbacks.activity?.openWebInBrowser(url)
    }

    override fun openEmail(email: String, title: String?) {
        callbacks.activity?.openEmail(email, title)
    }

    override fun goToTags(type: WTagType, screen: TagScreen) {
        push(TagsFragment(type, screen))
    }

    override fun goToLocation(latitude: Double, longitude: Double, label: String?) {
        callbacks.activity?.openLocation(latitude, longitude, label)
    }

    override fun goToLocation(address: String) {
        callbacks.activity?.openLocation(address)
    }

    /**
     * Builds a carousel dialog from dialog_carousel. The pager adapter gets the popup, and the
     * CircleIndicator is bound to that pager. Every findViewById here uses !!, so the layout must
     * contain each id or this throws.
     */
    override fun displayPopUp(popup: WPopup) {
        val activity: Activity = callbacks.activity ?: return
        val dialogView = View.inflate(activity, R.layout.dialog_carousel, null)
        val dialog = AlertDialog.Builder(activity)
            .setView(dialogView)
            .create()
        // Clears the window's default background so only the inflated layout's own background is
        // drawn. The same step appears in the coupon and generic dialogs.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val viewPager = dialogView.findViewById<ViewPager>(R.id.viewPager)!!
        viewPager.adapter = PopUpPagerAdapter(popup, viewPager)
        dialogView.findViewById<CircleIndicator>(R.id.indicator)!!.setViewPager(viewPager)
        val actionButton = dialogView.findViewById<TextView>(R.id.actionButton)!!
        val verticalDivider = dialogView.findViewById<View>(R.id.verticalDivider)!!
        // Read into locals so the null checks below also cover the values captured by the click
        // listener.
        val actionUrl = popup.actionUrl
        val actionTitle = popup.actionTitle
        // The action button and its divider appear only when both the URL and the title are
        // present. A click dismisses the dialog first and then routes the URL through
        // openDeepLink, so a URL outside the deep-link pattern is only logged.
        if (actionUrl != null && actionTitle != null) {
            actionButton.text = popup.actionTitle
            actionButton.setOnClickListener {
                dialog.dismiss()
                openDeepLink(actionUrl)
            }
            actionButton.visible()
            verticalDivider.visible()
        } else {
            actionButton.gone()
            verticalDivider.gone()
        }
        val cancelButton = dialogView.findViewById<TextView>(R.id.cancelButton)!!
        // Chosen from the action button's visibility just set above. With an action button, this
        // one reads Cancel; as the only button, it reads OK.
        cancelButton.setText(if (actionButton.visibility == View.VISIBLE) android.R.string.cancel else android.R.string.ok)
        cancelButton.setOnClickListener { dialog.dismiss() }
        // The dialog is handed to callbacks before show, the same order every dialog in this class
        // follows.
        callbacks += dialog
        dialog.show()
    }

    /**
     * Uses the CharSequence overload of showGenericDialog. OK does nothing, the pick-another
     * button runs retryCallback, and since no cancelAction is passed, dismissing any other way
     * runs nothing.
     */
    override fun showGalleryMediaNotAvailable(retryCallback: () -> Unit) {
        val titleResId = R.string.wmediauploadviewcontroller_medianotavailabletitle_alert
        val subtitleResId = R.string.wmediauploadviewcontroller_medianotavailablesubtitle_alert
        val negativeResId = R.string.wmediauploadviewcontroller_medianotavailablepickotherbutton_label
        callbacks.activity?.run {
            val title = getText(titleResId)
            val subtitle = getText(subtitleResId)
            val positive = getText(android.R.string.ok)
            val negative = getText(negativeResId)
            showGenericDialog(title, subtitle, positive, {
                // no op
            }, negative, retryCallback)
        }
    }

    /**
     * The subtitle is formatted with the maximum video duration from the cached config. It falls
     * back to 60 when the config, its features, its video section or maximumDuration is null. For
     * example, a configured 30 gives a subtitle formatted with 30.
     */
    override fun showVideoTooLong(retryCallback: () -> Unit) {
        val activity: Activity = callbacks.activity ?: return
        val config: WConfig? = preferences.config.source.get()
        val features: WFeatures? = config?.features
        val video = features?.video
        val duration = video?.maximumDuration ?: 60
        val title = activity.getString(R.string.wmediauploadviewcontroller_videotoolongtitle_alert)
        val subtitle = activity.getString(R.string.wmediauploadviewcontroller_videotoolongsubtitle_alert, duration)
        val positive = activity.getString(android.R.string.ok)
        val negative = activity.getString(R.string.wmediauploadviewcontroller_videotoolongpickotherbutton_label)
        showGenericDialog(title, subtitle, positive, {
            // no op
        }, negative, retryCallback)
    }

    override fun showVideoTooBigForMobile(retryCallback: () -> Unit) {
        val activity: Activity = callbacks.activity ?: return
        // 50 * 1024 * 1024 = 52,428,800 bytes. This value is only rendered into the message text
        // by formatShortFileSize as a short localized size. No file size is compared here.
        val magicSize = 50 * 1024 * 1024L
        val detectedSize = Formatter.formatShortFileSize(activity, magicSize)
        val title = activity.getString(R.string.wmediauploadviewcontroller_videotoobigtitle_alert)
        val subtitle = activity.getString(R.string.wmediauploadviewcontroller_videotoobigformobilesubtitle_alert, detectedSize)
        val positive = activity.getString(android.R.string.ok)
        val negative = activity.getString(R.string.wmediauploadviewcontroller_videotoobigpickotherbutton_label)
        showGenericDialog(title, subtitle, positive, {
            // no op
        }, negative, retryCallback)
    }

    /**
     * Same dialog shape as showVideoTooBigForMobile, but the Wi-Fi subtitle is used as-is, with no
     * size or duration argument.
     */
    override fun showVideoTooBigForWifi(retryCallback: () -> Unit) {
        val titleResId = R.string.wmediauploadviewcontroller_videotoobigtitle_alert
        val subtitleResId = R.string.wmediauploadviewcontroller_videotoobigforwifisubtitle_alert
        val negativeResId = R.string.wmediauploadviewcontroller_videotoobigpickotherbutton_label
        callbacks.activity?.run {
            val title = getText(titleResId)
            val subtitle = getText(subtitleResId)
            val positive = getText(android.R.string.ok)
            val negative = getText(negativeResId)
            showGenericDialog(title, subtitle, positive, {
                // no op
            }, negative, retryCallback)
        }
    }

    override fun showUploadMediaUnauthorizedDialog() {
    }

    /**
     * The coupon button dismisses the dialog and passes the input text unchanged, so the text may
     * be empty and is not trimmed. Closing the dialog any other way never calls block.
     */
    override fun showCouponDialog(block: (String) -> Unit) {
        val activity: Activity = callbacks.activity ?: return
        val dialogView = View.inflate(activity, R.layout.dialog_check_coupon, null)
        val couponInput = dialogView.findViewById<EditText>(R.id.couponInput)!!
        couponInput.setCompoundDrawable(R.drawable.ic_ticket)
        val dialog = AlertDialog.Builder(activity).setView(dialogView).create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogView.findViewById<View>(R.id.couponButton)!!.setOnClickListener {
            dialog.dismiss()
            block(couponInput.text.toString())
        }
        callbacks += dialog
        dialog.show()
    }

    override fun showRateApp() {
        val activity: Activity = callbacks.activity ?: return
        val titleResId = R.string.ratedialog_title_alert
        val subtitleResId = R.string.ratedialog_subtitle_alert
        val negativeResId = R.string.ratedialog_contactsupportbutton_label
        val positiveResId = R.string.ratedialog_ratebutton_label
        // Passed as cancelAction, so closing the dialog without a button postpones the prompt. The
        // support button also postpones it. The rate button opens the store page and stops the prompt for good.
        val action: () -> Unit = ratingManager::delayRatingDialogOneMonth
        // Used for the support button. It opens the contact-support email flow first and then
        // postpones the prompt. Because showGenericDialog suppresses cancelAction after a button
        // press, the postpone is not applied twice.
        val cancel: () -> Unit = {
            goToContactSupport()
            ratingManager.delayRatingDialogOneMonth()
        }
        activity.run {
            val title = getText(titleResId)
            val subtitle = getText(subtitleResId)
            val positive = getText(positiveResId)
            val negative = getText(negativeResId)
            // The positive action runs after the dialog is dismissed, so the store page opens from
            // the activity that hosted the dialog.
            showGenericDialog(title, subtitle, positive, {
                // The store page's web address (openWebInExternalBrowser makes any other scheme an http address).
                openWebInExternalBrowser(getString(R.string.play_store_url))
                ratingManager.hideRatingDialogForever()
            }, negative, {
                cancel()
            }, action)
        }
    }

    /**
     * VIP-required pattern: the go-VIP button opens premium, and Cancel runs an empty lambda,
     * which is still non-null, so the negative button is shown. With no cancelAction, dismissing
     * by other means does nothing.
     */
    override fun showAddToFavoritesVipRequiredDialog() {
        val titleResId = R.string.profilelistviewcontroller_maxfavoritesviplimitationtitle_label
        val subtitleResId = R.string.profilelistviewcontroller_maxfavoritesviplimitationmessage_label
        val positiveResId = R.string.profilelistviewcontroller_govipbuttontitle_label
        val negative: () -> Unit = {}
        callbacks.activity?.run {
            val title = getText(titleResId)
            val subtitle = getText(subtitleResId)
            val positive = getText(positiveResId)
            val negativeLabel = getText(android.R.string.cancel)
            showGenericDialog(title, subtitle, positive, {
                goToPremium()
            }, negativeLabel, {
                negative()
            })
        }
    }

    /**
     * Same VIP-required layout as the favorites case; only the title and message resources differ.
     */
    override fun showFollowVipRequiredDialog() {
        val titleResId = R.string.profilelistviewcontroller_maxfollowingsviplimitationtitle_label
        val subtitleResId = R.string.profilelistviewcontroller_maxfollowingsviplimitationmessage_label
        val positiveResId = R.string.profilelistviewcontroller_govipbuttontitle_label
        val negative: () -> Unit = {}
        callbacks.activity?.run {
            val title = getText(titleResId)
            val subtitle = getText(subtitleResId)
            val positive = getText(positiveResId)
            val negativeLabel = getText(android.R.string.cancel)
            showGenericDialog(title, subtitle, positive, {
                goToPremium()
            }, negativeLabel, {
                negative()
            })
        }
    }

    /**
     * A single button labelled Cancel that does nothing. With no negative label or action passed,
     * showGenericDialog hides the second button and the divider.
     */
    override fun showAddToFavoritesLimitReachedDialog() {
        val titleResId = R.string.profilelistviewcontroller_maxfavoritesapilimitationtitle_label
        val subtitleResId = R.string.profilelistviewcontroller_maxfavoritesapilimitationmessage_label
        callbacks.activity?.run {
            val title = getText(titleResId)
            val subtitle = getText(subtitleResId)
            val positive = getText(android.R.string.cancel)
            showGenericDialog(title, subtitle, positive, {
                // no op
            })
        }
    }

    /**
     * Same single-button limit dialog as the favorites one, with the followings-limit texts.
     */
    override fun showFollowLimitReachedDialog() {
        val titleResId = R.string.profilelistviewcontroller_maxfollowingsapilimitationtitle_label
        val subtitleResId = R.string.profilelistviewcontroller_maxfollowingsapilimitationmessage_label
        callbacks.activity?.run {
            val title = getText(titleResId)
            val subtitle = getText(subtitleResId)
            val positive = getText(android.R.string.cancel)
            showGenericDialog(title, subtitle, positive, {
                // no op
            })
        }
    }

    /**
     * The title reuses the followings VIP title resource; only the message is specific to
     * blocking. The buttons behave as in the other VIP-required dialogs.
     */
    override fun showBlockProfileVipRequiredDialog() {
        val titleResId = R.string.profilelistviewcontroller_maxfollowingsviplimitationtitle_label
        val subtitleResId = R.string.profilelistviewcontroller_maxblockedviplimitationmessage_label
        val positiveResId = R.string.profilelistviewcontroller_govipbuttontitle_label
        val negative: () -> Unit = {}
        callbacks.activity?.run {
            val title = getText(titleResId)
            val subtitle = getText(subtitleResId)
            val positive = getText(positiveResId)
            val negativeLabel = getText(android.R.string.cancel)
            showGenericDialog(title, subtitle, positive, {
                goToPremium()
            }, negativeLabel, {
                negative()
            })
        }
    }

    /**
     * The title reuses the favorites limit title resource, with a blocking-specific message and a
     * single do-nothing button.
     */
    override fun showBlockProfileLimitReachedDialog() {
        val titleResId = R.string.profilelistviewcontroller_maxfavoritesapilimitationtitle_label
        val subtitleResId = R.string.profilelistviewcontroller_maxblockedapilimitationmessage_label
        callbacks.activity?.run {
            val title = getText(titleResId)
            val subtitle = getText(subtitleResId)
            val positive = getText(android.R.string.cancel)
            showGenericDialog(title, subtitle, positive, {
                // no op
            })
        }
    }

    /**
     * Same go-VIP-or-cancel dialog, with the texts for loading more profiles.
     */
    override fun showLoadMoreProfilesVipRequiredDialog() {
        val titleResId = R.string.profilelistviewcontroller_vipcasetitle_label
        val subtitleResId = R.string.profilelistviewcontroller_vipcasemessage_label
        val positiveResId = R.string.profilelistviewcontroller_vipcasebuttontitle_label
        val negative: () -> Unit = {}
        callbacks.activity?.run {
            val title = getText(titleResId)
            val subtitle = getText(subtitleResId)
            val positive = getText(positiveResId)
            val negativeLabel = getText(android.R.string.cancel)
            showGenericDialog(title, subtitle, positive, {
                goToPremium()
            }, negativeLabel, {
                negative()
            })
        }
    }

    /**
     * Same go-VIP-or-cancel dialog, with the texts for the private-album request limit.
     */
    override fun showRequestPrivateAlbumVipRequiredDialog() {
        val titleResId = R.string.albumtranslations_maxprivatealbumrequestsviplimitationtitle_label
        val subtitleResId = R.string.albumtranslations_maxprivatealbumrequestsviplimitationmessage_label
        val positiveResId = R.string.profilelistviewcontroller_vipcasebuttontitle_label
        val negative: () -> Unit = {}
        callbacks.activity?.run {
            val title = getText(titleResId)
            val subtitle = getText(subtitleResId)
            val positive = getText(positiveResId)
            val negativeLabel = getText(android.R.string.cancel)
            showGenericDialog(title, subtitle, positive, {
                goToPremium()
            }, negativeLabel, {
                negative()
            })
        }
    }

    /**
     * Three outcomes: the positive button runs accept, the negative button (the go-VIP label)
     * opens premium, and cancel runs only when the dialog is dismissed without pressing either
     * button.
     */
    override fun showVideoRewardAvailableDialog(cancel: () -> Unit, accept: () -> Unit) {
        val titleResId = R.string.generic_limitexceededtitle
        val subtitleResId = R.string.inlinevideotranslations_videolimitrewardedvideoerrormessage
        val positiveResId = R.string.generic_playrewardedvideobuttontitle
        val negativeResId = R.string.profilelistviewcontroller_vipcasebuttontitle_label
        val action: () -> Unit = { goToPremium() }
        callbacks.activity?.run {
            val title = getText(titleResId)
            val subtitle = getText(subtitleResId)
            val positive = getText(positiveResId)
            val negative = getText(negativeResId)

            showGenericDialog(title, subtitle, positive, {
                accept()
            }, negative, {
                action()
            }, {
                cancel()
            })
        }
    }

    /**
     * Resource-id overload. It resolves each id against the current activity and delegates to the
     * CharSequence overload. A null negative id gives a null label, so the negative button stays
     * hidden even when negativeAction is set.
     */
    private fun showGenericDialog(
        @StringRes title: Int,
        @StringRes subtitle: Int,
        @StringRes positive: Int,
        positiveAction: () -> Unit,
        @StringRes negative: Int? = null,
        negativeAction: (() -> Unit)? = null,
        cancelAction: (() -> Unit)? = null
    ) {
        val activity: Activity = callbacks.activity ?: return
        val titleText = activity.getText(title)
        val subtitleText = activity.getText(subtitle)
        val positiveButtonLabel = activity.getText(positive)
        val negativeButtonLabel = negative?.let { activity.getText(it) }
        showGenericDialog(
            titleText,
            subtitleText,
            positiveButtonLabel,
            positiveAction,
            negativeButtonLabel,
            negativeAction,
            cancelAction
        )
    }

    /**
     * Builds every generic two-button dialog. The positive button is always shown. The negative
     * button shows only when both its label and its action are given. cancelAction runs on any
     * dismissal that did not come from one of the buttons, such as back or a tap outside.
     */
    private fun showGenericDialog(
        title: CharSequence,
        subtitle: CharSequence,
        positive: CharSequence,
        positiveAction: () -> Unit,
        negative: CharSequence? = null,
        negativeAction: (() -> Unit)? = null,
        cancelAction: (() -> Unit)? = null
    ) {
        // Cleared when a button closes the dialog, so only other dismissals run the cancel action
        var isCancelable = true
        val activity: Activity = callbacks.activity ?: return
        val dialogView = View.inflate(activity, R.layout.dialog_generic, null)
        val dialog = AlertDialog.Builder(activity)
            .setOnDismissListener {
                if (isCancelable) {
                    cancelAction?.invoke()
                }
            }
            .setView(dialogView)
            .create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogView.findViewById<TextView>(R.id.title)!!.text = title
        dialogView.findViewById<TextView>(R.id.subtitle)!!.text = subtitle
        val positiveButton = dialogView.findViewById<TextView>(R.id.positiveButton)!!
        positiveButton.text = positive
        positiveButton.setOnClickListener {
            // Cleared before dismiss so the dismiss listener sees false whenever it runs. The
            // button's own action runs only after the dialog has been dismissed.
            isCancelable = false
            dialog.dismiss()
            positiveAction()
        }
        val negativeButton = dialogView.findViewById<TextView>(R.id.negativeButton)!!
        val verticalDivider = dialogView.findViewById<View>(R.id.verticalDivider)!!
        // Requiring both values keeps a label from appearing without an action to run, and an
        // action from being attached without a label.
        if (negative != null && negativeAction != null) {
            verticalDivider.visible()
            negativeButton.visible()
            negativeButton.text = negative
            negativeButton.setOnClickListener {
                isCancelable = false
                dialog.dismiss()
                negativeAction()
            }
        } else {
            verticalDivider.gone()
            negativeButton.gone()
        }
        callbacks += dialog
        dialog.show()
    }

    /**
     * Both this and goToOnboarding clear the whole task, leaving the new activity as the only one.
     */
    override fun goToSplash() {
        open(SplashActivity::class, true)
    }

    override fun goToOnboarding() {
        open(OnboardingActivity::class, true)
    }

    /**
     * Unlike onSessionExpired, this adds no flags, so the sign-up page stacks on top of the
     * current activity.
     */
    override fun goToSignUp() {
        val activity: Activity = callbacks.activity ?: return
        SignUpActivityIntent(activity, SignUpPage.CREATE_ACCOUNT).also {
            open(it)
        }
    }

    override fun goToLogin() {
        val activity: Activity = callbacks.activity ?: return
        SignUpActivityIntent(activity, SignUpPage.LOGIN).also {
            open(it)
        }
    }

    /**
     * Terms, privacy and store all read their URL and title from resources and show the page
     * in-app through openWebInBrowser.
     */
    override fun goToTermsOfService() {
        val activity: Activity = callbacks.activity ?: return
        val url = activity.getString(R.string.tos_url)
        val title = activity.getText(R.string.legaltableviewcontroller_termsofservicecelllabel_label)
        openWebInBrowser(url, title)
    }

    override fun goToPrivacy() {
        val activity: Activity = callbacks.activity ?: return
        val url = activity.getString(R.string.privacy_url)
        val title = activity.getText(R.string.legaltableviewcontroller_privacypolicycelllabel_label)
        openWebInBrowser(url, title)
    }

    /**
     * intentFor returns null when there is no activity. The first ?.also adds the "payload" extra
     * only for a non-null intent and payload. The second .also runs even on null, and open then
     * returns early.
     */
    override fun goToHome(pushPayload: String?) {
        intentFor(HomeActivity::class, true)?.also { intent ->
            pushPayload?.let { intent.putExtra("payload", pushPayload) }
        }.also { intent ->
            open(intent)
        }
    }

    override fun goToUpdateAvatar() {
        open(UpdateAvatarActivity::class, true)
    }

    /**
     * The sign-up steps below each push a fresh fragment onto the current activity's stack.
     */
    override fun goToProfileCreation() {
        push(CreateProfileFragment())
    }

    override fun goToSetHome() {
        push(SetHomeFragment())
    }

    override fun goToSetDateOfBirth() {
        push(SetDateOfBirthFragment())
    }

    override fun goToSetHeight() {
        push(SetHeightFragment())
    }

    override fun goToSetWeight() {
        push(SetWeightFragment())
    }

    override fun goToCompleteProfile() {
        push(CompleteProfileFragment())
    }

    override fun goToMain() {
        open(HomeActivity::class, true)
    }

    override fun goToResetPassword(email: CharSequence?) {
        push(ResetPasswordFragment(email))
    }

    override fun goToAroundMe() {
        // Acts only when the current activity is a HomeActivity; elsewhere it returns without
        // effect. It switches to the around-me tab by setting the bottom bar's selected tab to
        // index 1, and !! throws if the bar is missing.
        val activity = callbacks.activity as? HomeActivity ?: return
        activity.findViewById<WBottomBar>(R.id.bottomBar)!!.selectedTab = 1
    }

    override fun goToProfile(id: String) {
        push(ProfileFragment(id))
    }

    override fun goToMedia(id: String) {
        push(MediaFragment(id))
    }

    override fun goToReport(report: WReport) {
        push(ReportFragment(report))
    }

    /**
     * Follow, WatchingProfile, LikeMedia and UnlockPrivateAlbum open the profile in profileId,
     * CommentMedia opens the media item, and RequestPrivateAlbum opens the private viewers screen.
     */
    override fun goToActivity(content: WActivityContent) {
        when (content) {
            is Follow -> goToProfile(content.profileId)
            is WatchingProfile -> goToProfile(content.profileId)
            is LikeMedia -> goToProfile(content.profileId)
            is CommentMedia -> goToMedia(content.mediaId)
            is RequestPrivateAlbum -> goToPrivateViewers()
            is UnlockPrivateAlbum -> goToProfile(content.profileId)
        }
    }

    override fun goToMediaCarousel(
        profileId: String, albumId: String,
        profileName: String?, ids: Set<String>?, initialId: String
    ) {
        push(carouselFragment(profileId, albumId, profileName, ids, initialId))
    }

    override fun goToEditProfile() {
        push(EditProfileFragment())
    }

    override fun goToLikes(mediaId: String, isMine: Boolean) {
        push(profilesListFragment(mediaId, WProfilesListType.LIKED_MEDIA, isMine))
    }

    /**
     * Opens the full-size URL of a single image in the viewer, keeping the status bar visible.
     */
    override fun goToFullScreenImage(id: String) {
        val activity: Activity = callbacks.activity ?: return
        val image = MediaUrlProvider.image(id, WImageSize.FULL)
        ImageViewer.Builder(activity, arrayOf(image))
            .hideStatusBar(false)
            .show()
    }

    override fun goToVideoPlayer(mediaId: String) {
        push(videoPlayerFragment(mediaId))
    }

    override fun goToAroundMeFilters() {
        push(AroundMeFiltersFragment())
    }

    override fun goToLocationChooser() {
        push(AroundMeFiltersMapFragment())
    }

    override fun goToChat(roomId: String) {
        push(ChatFragment(roomId))
    }

    override fun goToChatMediaCarousel(ids: Set<String>, initialId: String) {
        val activity: Activity = callbacks.activity ?: return
        // indexOf follows the set's iteration order, as does mapTo below, so the start position
        // lines up with the image list. An initialId missing from the set gives -1.
        val startPosition = ids.indexOf(initialId)
        ids.mapTo(mutableListOf()) { mediaId ->
            MediaUrlProvider.image(mediaId, WImageSize.FULL)
        }.also { images ->
            ImageViewer.Builder(activity, images)
                .setStartPosition(startPosition)
                .hideStatusBar(false)
                .show()
        }
    }

    /**
     * Does nothing when no active profile id is stored. The last argument is true only when the
     * requested profile is the active one; for example, with active id "42", goToFollowers("42")
     * passes true and "7" passes false.
     */
    override fun goToFollowers(profileId: String) {
        preferences.activeProfileId.source.get()?.run {
            push(profilesListFragment(profileId, WProfilesListType.FOLLOWERS, profileId == this))
        }
    }

    override fun goToFollowings(profileId: String) {
        preferences.activeProfileId.source.get()?.run {
            push(profilesListFragment(profileId, WProfilesListType.FOLLOWING, profileId == this))
        }
    }

    override fun goToProfileSearch() {
        push(searchProfilesFragment())
    }

    override fun goToInviteFriends() {
        push(InviteFriendsFragment())
    }

    override fun goToSettings() {
        push(SettingsFragment())
    }

    override fun goToTimeline() {
        push(TimelineFragment())
    }

    override fun goToPrivateViewers() {
        push(PrivateViewersFragment())
    }

    override fun goToStore() {
        val activity: Activity = callbacks.activity ?: return
        val url = activity.getString(R.string.store_url)
        val title = activity.getText(R.string.quickactionviewcontroller_shopbutton_label)
        openWebInBrowser(url, title)
    }

    override fun goToEvents() {
        push(EventListFragment())
    }

    override fun goToEventAttendants(id: String) {
    }

    override fun goToUpdateEmail() {
        push(ChangeEmailFragment())
    }

    override fun goToUpdatePassword() {
        push(ChangePasswordFragment())
    }

    override fun goToPremium() {
        push(PremiumFragment())
    }

    override fun showLogoutConfirmation(action: () -> Unit) {
        val titleResId = R.string.qasettingstableviewcontroller_logoutcellbuttonlabel_label
        val subtitleResId = R.string.qasettingstableviewcontroller_logoutconfirmationlabel_label
        val negativeResId = android.R.string.cancel
        val negative: () -> Unit = {}
        callbacks.activity?.run {
            val title = getText(titleResId)
            val subtitle = getText(subtitleResId)
            val positive = getText(android.R.string.ok)
            val negativeLabel = getText(negativeResId)
            showGenericDialog(title, subtitle, positive, {
                action()
            }, negativeLabel, {
                negative()
            })
        }
    }

    /**
     * Shares an image and text through the system chooser. getUriForFile turns the file into a
     * content URI under the authority read from resources, and throws IllegalArgumentException if
     * the file lies outside that provider's configured paths.
     */
    override fun shareInvitation(image: File, text: CharSequence) {
        val activity: Activity = callbacks.activity ?: return
        val authority = activity.getString(R.string.file_provider_authority)
        val toShareUri = FileProvider.getUriForFile(activity, authority, image)
        // Built as the caller's text, a blank line, a fixed tag line, a blank line, and then the
        // localized download invitation.
        val toShareText = "$text\n\n#sampleapp #samplenetwork @sample_account\n\n${activity.getString(R.string.inviteafriendviewcontroller_invitationtodownloadtext_label)}"
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI. The MIME
        // type is declared as JPEG whatever the file holds.
        val shareIntent = Intent(Intent.ACTION_SEND)
            .putExtra(Intent.EXTRA_STREAM, toShareUri)
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.inviteafriendviewcontroller_invitationsubject_label))
            .putExtra(Intent.EXTRA_TEXT, toShareText)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .setType("image/jpeg")
        // The full text is copied and a long toast says so before the chooser opens, so the text
        // is on the clipboard whichever target is picked.
        activity.copyToClipboard(toShareText)
        activity.toast(R.string.inviteafriendviewcontroller_copytoclipboard_alert, Toast.LENGTH_LONG)
        Intent.createChooser(shareIntent, activity.getString(R.string.inviteafriendviewcontroller_title_label)).let {
            open(it)
        }
    }

    override fun goToNotificationSettings() {
        push(NotificationSettingsFragment())
    }

    /**
     * A cancelable bottom sheet with two rows that open the terms or the privacy page.
     */
    override fun goToLegal() {
        val activity: Activity = callbacks.activity ?: return
        val termsLabel = activity.getText(R.string.legaltableviewcontroller_termsofservicecelllabel_label)
        val privacyLabel = activity.getText(R.string.legaltableviewcontroller_privacypolicycelllabel_label)
        BottomSheetBuilder(activity)
            .setCancelable(true)
            .setDefaultColorResource(R.color.titles)
            .setTitle(R.string.qasettingstableviewcontroller_legalcelllabel_label)
            .addItem(BottomSheetBuilder.Item.Row(text = termsLabel, action = { goToTermsOfService() }))
            .addItem(BottomSheetBuilder.Item.Row(text = privacyLabel, action = { goToPrivacy() }))
            .show()
    }

    /**
     * Creates the log directory (the mkdirs result is not checked) and names the log file from the
     * current epoch milliseconds. It dumps logcat into that file, then opens an email chooser with
     * the file attached and a body describing the device.
     */
    override fun goToContactSupport() {
        val activity: Activity = callbacks.activity ?: return
        val path = logDirectory(activity)
        path.mkdirs()
        val logFile = File(path, "log_${System.currentTimeMillis()}.txt")
        try {
            // The current buffer is dumped to a new timestamped file, then cleared so the next
            // file holds only output written after this point.
            Runtime.getRuntime().exec("logcat -d -f " + logFile.absolutePath).waitFor()
            Runtime.getRuntime().exec("logcat -c")
        } catch (e: IOException) {
            // Only IOException is caught. After it, the email still attaches the file URI even if
            // nothing was written.
            e.printStackTrace()
        }
        val uri = Uri.fromParts("mailto", "support@helpdesk.example", null)
        // SENDTO with a mailto URI limits the targets to email apps. The attachment is a file URI
        // built from the absolute path.
        Intent(Intent.ACTION_SENDTO, uri)
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.qasettingstableviewcontroller_emaildefaulttext))
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logFile))
            .let { intent ->
                val sb = StringBuilder()
                sb.append(activity.getString(R.string.qasettingstableviewcontroller_emaildefaulttextadditionaltext)).append('\n')
                // Each detail line starts with a carriage return, a bullet and a space. This line
                // holds the network client's status, followed by " - " and the active profile id
                // when one is stored.
                sb.append("\r").append("\u2022").append(" ").append(networkClient.status())
                preferences.activeProfileId.source.get()?.let { profileId ->
                    sb.append(" - ").append(profileId)
                }
                sb.append('\n')
                sb.append("\r").append("\u2022").append(" ").append("Android Version: ").append(deviceInfo.androidVersion).append('\n')
                // Adds an empty line between the Android version and the app version lines.
                sb.append('\n')
                sb.append("\r").append("\u2022").append(" ").append("App Version: ").append(deviceInfo.appVersion)
                    .append(" (").append(deviceInfo.appBuild).append(")").append('\n')
                sb.append("\r").append("\u2022").append(" ").append("Language: ").append(deviceInfo.language).append('\n')
                sb.append("\r").append("\u2022").append(" ").append("Model: ").append(deviceInfo.model).append('\n')
                sb.append('\n')
                sb.append("Please, describe your problem:").append('\n')
                sb.append('\n')
                intent.putExtra(Intent.EXTRA_TEXT, sb.toString())
            }
            .also {
                // safeStartActivity is used here instead of open.
                Intent.createChooser(it, activity.getString(R.string.qasettingstableviewcontroller_contactsupportcellbuttonlabel_label)).let { chooser ->
                    activity.safeStartActivity(chooser)
                }
            }
    }

    override fun goToEvent(id: String) {
        push(EventDetailFragment(id))
    }

    override fun goToActiveProfile() {
        withActiveProfile { profileId ->
            goToProfile(profileId)
        }
    }

    override fun goToActiveProfileFollowers() {
        withActiveProfile { profileId ->
            goToFollowers(profileId)
        }
    }

    override fun goToActiveProfileFollowings() {
        withActiveProfile { profileId ->
            goToFollowings(profileId)
        }
    }

    override fun goToFavorites() {
        withActiveProfile { profileId ->
            push(profilesListFragment(profileId, WProfilesListType.FAVORITES, true))
        }
    }

    override fun goToBlockedProfiles() {
        push(BlockedProfilesFragment())
    }

    /**
     * Runs block with the stored active profile id, or does nothing when none is stored. The four
     * methods above all depend on this.
     */
    private fun withActiveProfile(block: (id: String) -> Unit) {
        preferences.activeProfileId.source.get()?.let(block)
    }

    /**
     * The sheet is not cancelable. The retry row is added only when a callback is given; it
     * dismisses the sheet itself and then retries. The contact row calls reportError without
     * dismissing, so the sheet stays up behind the email chooser.
     */
    override fun showErrorAlert(throwable: Throwable, retryCallback: (() -> Unit)?) {
        val activity: Activity = callbacks.activity ?: return
        val builder = BottomSheetBuilder(activity)
            .setCancelable(false)
            .setExpanded(true)
            .setDismissOnClick(false)
            .setTitle(R.string.checkinviewcontroller_errortitle_alert)
        retryCallback?.let {
            val retryButton = activity.getString(R.string.checkinviewcontroller_retrybutton_label)
            builder.addItem(BottomSheetBuilder.Item.Row(text = retryButton, iconResId = R.drawable.ic_reload, action = { dialog ->
                dialog.dismiss()
                it()
            }))
        }
        val contactButton = activity.getString(R.string.checkinviewcontroller_contactbutton_label)
        builder.addItem(BottomSheetBuilder.Item.Row(text = contactButton, iconResId = R.drawable.ic_email, action = { reportError(throwable) }))
        builder.show()
    }

    /**
     * Same flow as goToContactSupport, but first logs the throwable with logE. Only the attached
     * log dump can carry the error, because the body text does not mention the throwable.
     */
    override fun reportError(throwable: Throwable) {
        val activity: Activity = callbacks.activity ?: return
        logE("Error report", ex = throwable)
        val path = logDirectory(activity)
        path.mkdirs()
        val logFile = File(path, "log_${System.currentTimeMillis()}.txt")
        try {
            // Same log capture as goToContactSupport: the buffer is dumped to a fresh timestamped
            // file, then cleared.
            Runtime.getRuntime().exec("logcat -d -f " + logFile.absolutePath).waitFor()
            Runtime.getRuntime().exec("logcat -c")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // The recipient, subject, attachment and body layout are identical to goToContactSupport.
        val uri = Uri.fromParts("mailto", "support@helpdesk.example", null)
        Intent(Intent.ACTION_SENDTO, uri)
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.qasettingstableviewcontroller_emaildefaulttext))
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logFile))
            .let { intent ->
                val sb = StringBuilder()
                sb.append(activity.getString(R.string.qasettingstableviewcontroller_emaildefaulttextadditionaltext)).append('\n')
                sb.append("\r").append("\u2022").append(" ").append(networkClient.status())
                preferences.activeProfileId.source.get()?.let { profileId ->
                    sb.append(" - ").append(profileId)
                }
                sb.append('\n')
                sb.append("\r").append("\u2022").append(" ").append("Android Version: ").append(deviceInfo.androidVersion).append('\n')
                sb.append('\n')
                sb.append("\r").append("\u2022").append(" ").append("App Version: ").append(deviceInfo.appVersion)
                    .append(" (").append(deviceInfo.appBuild).append(")").append('\n')
                sb.append("\r").append("\u2022").append(" ").append("Language: ").append(deviceInfo.language).append('\n')
                sb.append("\r").append("\u2022").append(" ").append("Model: ").append(deviceInfo.model).append('\n')
                sb.append('\n')
                sb.append("Please, describe your problem:").append('\n')
                sb.append('\n')
                intent.putExtra(Intent.EXTRA_TEXT, sb.toString())
            }
            .also {
                Intent.createChooser(it, activity.getString(R.string.qasettingstableviewcontroller_contactsupportcellbuttonlabel_label)).let { chooser ->
                    activity.safeStartActivity(chooser)
                }
            }
    }

    /**
     * Uses the app-specific external "AppLogs" directory. getExternalFilesDir returns null when
     * shared storage is unavailable, and in that case the path falls back to an "AppLogs" folder
     * under the internal files directory.
     */
    private fun logDirectory(activity: Activity): File =
        activity.getExternalFilesDir("AppLogs") ?: File(activity.filesDir, "AppLogs")

    /**
     * Returns when there is no activity or no intent. With isAnimated false,
     * overridePendingTransition(0, 0) removes the transition animation. Every call in this class
     * leaves isAnimated at true.
     */
    private fun open(intent: Intent?, isAnimated: Boolean = true) {
        val activity: Activity = callbacks.activity ?: return
        intent ?: return
        activity.startActivity(intent)
        if (!isAnimated) {
            activity.overridePendingTransition(0, 0)
        }
    }

    /**
     * Every caller in this class passes clearBackStack as true.
     */
    private fun open(activityClass: KClass<out Activity>, clearBackStack: Boolean = false) = open(intentFor(activityClass, clearBackStack))

    /**
     * Returns an explicit intent for the class, or null without an activity. Clearing the back
     * stack assigns NEW_TASK and CLEAR_TASK as the intent's flags, replacing any others.
     */
    private fun intentFor(activityClass: KClass<out Activity>, clearBackStack: Boolean = false): Intent? {
        val activity: Activity = callbacks.activity ?: return null
        return Intent(activity, activityClass.java).also { intent ->
            if (clearBackStack) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        }
    }

    /**
     * Fragments are pushed only when the current activity implements StacksNavigator. Otherwise,
     * or with no activity, the request is dropped.
     */
    private fun push(fragment: Fragment) {
        (callbacks.activity as? StacksNavigator)?.push(fragment)
    }

    override fun goToHotspotInfo() {
    }

}
