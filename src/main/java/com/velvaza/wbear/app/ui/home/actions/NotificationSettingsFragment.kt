/*
 * Shows notification switches: an on/off switch and a sound switch for each category, plus a
 * message-preview switch for chat messages. The settings come from a presenter that loads and
 * saves them. The fragment keeps the last settings it received in cache, and showContent redraws
 * every switch from that object. Each switch listener edits the same cached object, redraws it and
 * sends it back to the presenter. Listeners are detached before each redraw and attached again
 * afterwards, so setting isChecked in code never counts as a user change.
 */
package com.velvaza.wbear.app.ui.home.actions

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.applyToAllSubViews
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.isVisible
import com.velvaza.wbear.app.extensions.onCheckStateChange
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.switchmaterial.SwitchMaterial
import java.io.Closeable
import kotlin.reflect.KMutableProperty0

class NotificationSettingsFragment : MvpFragment<NotificationSettingsPresenter>(), NotificationSettingsView {

    override fun layoutResId() = R.layout.fragment_notification_settings

    override fun onCreatePresenter() =
        instance<NotificationSettingsPresenter>().apply { onCreate(this@NotificationSettingsFragment) }

    /**
     * Null until the first showContent. Once set, a new view for this fragment instance redraws
     * from it instead of loading again. Switch listeners change this instance in place.
     */
    private var cache: WNotificationSettings? = null

    /**
     * Handles for the listeners currently attached to the switches. showContent closes them all
     * before attaching new ones, so listeners never pile up across redraws.
     */
    private val switchCloseables = mutableListOf<Closeable>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appBarTitle = getString(R.string.notificationsettingsviewcontroller_notificationsettings_label)

        // With a cached value nothing is requested from the presenter; otherwise the presenter is
        // asked to load.
        cache
            ?.also { showContent(it) }
            ?: presenter.loadSettings()
    }

    // Writes the switch state into the cached settings, redraws them and sends them to the presenter.
    private inline fun SwitchMaterial.config(
        crossinline block: (WNotificationSettings) -> KMutableProperty0<in Boolean>
    ): Closeable = onCheckStateChange { _, isChecked ->
        cache?.also {
            // The block picks which property of the cached settings is written, for example {
            // it.likes::soundsEnabled }. The `in Boolean` bound also lets it target a nullable
            // property such as chatMessages.preview.
            block(it).set(isChecked)
            // Redrawing from the edited cache applies the dependency rules again. For example,
            // turning likes.enabled off disables and unchecks the likes sound switch. The redraw
            // also replaces the listener that is running now.
            showContent(it)
            // The presenter gets the whole settings object, not only the changed flag.
            presenter.updateSettings(it)
        }
    }.also { switchCloseables += it }

    override fun showLoading() {
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).visible()
        // Switches can't be flipped while a load is pending. Only showContent enables them again.
        requireView().findViewById<LinearLayout>(R.id.container).applyToAllSubViews { isEnabled = false }
    }

    override fun showContent(content: WNotificationSettings) {

        // Stored first, so the listeners attached at the end of this method edit this object.
        cache = content

        // Each handle from the previous wiring is closed and also taken out of closeables, which
        // collected it at the config calls below. clear then empties the local list.
        closeables -= switchCloseables.onEach { it.close() }
        switchCloseables.clear()

        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).gone()
        // The listeners that a previous showContent attached come off too, so that the assignments below don't
        // reach them.
        requireView().findViewById<LinearLayout>(R.id.container).applyToAllSubViews {
            isEnabled = true
            (this as? SwitchMaterial)?.setOnCheckedChangeListener(null)
        }

        // A sound switch follows its category: it is disabled while the category is off and shows
        // unchecked even if soundsEnabled is true. For example, follows.enabled=false with
        // soundsEnabled=true gives an unchecked, disabled sound switch, while the cache still
        // holds soundsEnabled=true.
        content.follows.enabled
            .also {
                requireView().findViewById<SwitchMaterial>(R.id.followsEnabledSwitch).isChecked = it
                requireView().findViewById<SwitchMaterial>(R.id.followsSoundsEnabledSwitch).isEnabled = it
                requireView().findViewById<SwitchMaterial>(R.id.followsSoundsEnabledSwitch).isChecked =
                    it && content.follows.soundsEnabled
            }

        content.likes.enabled
            .also {
                requireView().findViewById<SwitchMaterial>(R.id.likesEnabledSwitch).isChecked = it
                requireView().findViewById<SwitchMaterial>(R.id.likesSoundsEnabledSwitch).isEnabled = it
                requireView().findViewById<SwitchMaterial>(R.id.likesSoundsEnabledSwitch).isChecked =
                    it && content.likes.soundsEnabled
            }

        content.comments.enabled
            .also {
                requireView().findViewById<SwitchMaterial>(R.id.commentsEnabledSwitch).isChecked = it
                requireView().findViewById<SwitchMaterial>(R.id.commentsSoundsEnabledSwitch).isEnabled = it
                requireView().findViewById<SwitchMaterial>(R.id.commentsSoundsEnabledSwitch).isChecked =
                    it && content.comments.soundsEnabled
            }

        // Chat messages have a third switch, for preview, which follows the same rule as the sound
        // switch. A null preview counts as off.
        content.chatMessages.enabled
            .let { messagesEnabled ->
                val messagesContentEnabled =
                    messagesEnabled && (content.chatMessages.preview ?: false)
                requireView().findViewById<SwitchMaterial>(R.id.chatMessagesEnabledSwitch).isChecked = messagesEnabled
                requireView().findViewById<SwitchMaterial>(R.id.chatMessagesSoundsEnabledSwitch).isEnabled =
                    messagesEnabled
                requireView().findViewById<SwitchMaterial>(R.id.chatMessagesSoundsEnabledSwitch).isChecked =
                    messagesEnabled && content.chatMessages.soundsEnabled
                requireView().findViewById<SwitchMaterial>(R.id.chatMessagesContentEnabledSwitch).isEnabled =
                    messagesEnabled
                requireView().findViewById<SwitchMaterial>(R.id.chatMessagesContentEnabledSwitch).isChecked =
                    messagesContentEnabled
            }

        content.privateAlbumUnlocks.enabled
            .also {
                requireView().findViewById<SwitchMaterial>(R.id.privateAlbumUnlocksEnabledSwitch).isChecked = it
                requireView().findViewById<SwitchMaterial>(R.id.privateAlbumUnlocksSoundsEnabledSwitch).isEnabled = it
                requireView().findViewById<SwitchMaterial>(R.id.privateAlbumUnlocksSoundsEnabledSwitch).isChecked =
                    it && content.privateAlbumUnlocks.soundsEnabled

            }

        content.privateAlbumRequests.enabled
            .also {
                requireView().findViewById<SwitchMaterial>(R.id.privateAlbumRequestsEnabledSwitch).isChecked = it
                requireView().findViewById<SwitchMaterial>(R.id.privateAlbumRequestsSoundsEnabledSwitch).isEnabled = it
                requireView().findViewById<SwitchMaterial>(R.id.privateAlbumRequestsSoundsEnabledSwitch).isChecked =
                    it && content.privateAlbumRequests.soundsEnabled

            }

        // Listeners are attached only after every isChecked assignment. Attached earlier, they
        // would fire on the code's own changes and send updates back to the presenter. Each handle
        // goes into closeables here and, through config, into switchCloseables.
        closeables += requireView().findViewById<SwitchMaterial>(R.id.followsEnabledSwitch).config { it.follows::enabled }
        closeables += requireView().findViewById<SwitchMaterial>(R.id.followsSoundsEnabledSwitch).config { it.follows::soundsEnabled }

        closeables += requireView().findViewById<SwitchMaterial>(R.id.likesEnabledSwitch).config { it.likes::enabled }
        closeables += requireView().findViewById<SwitchMaterial>(R.id.likesSoundsEnabledSwitch).config { it.likes::soundsEnabled }
        closeables += requireView().findViewById<SwitchMaterial>(R.id.commentsEnabledSwitch).config { it.comments::enabled }
        closeables += requireView().findViewById<SwitchMaterial>(R.id.commentsSoundsEnabledSwitch).config { it.comments::soundsEnabled }

        closeables += requireView().findViewById<SwitchMaterial>(R.id.chatMessagesEnabledSwitch).config { it.chatMessages::enabled }
        closeables += requireView().findViewById<SwitchMaterial>(R.id.chatMessagesSoundsEnabledSwitch).config { it.chatMessages::soundsEnabled }
        closeables += requireView().findViewById<SwitchMaterial>(R.id.chatMessagesContentEnabledSwitch).config { it.chatMessages::preview }

        closeables += requireView().findViewById<SwitchMaterial>(R.id.privateAlbumRequestsEnabledSwitch).config { it.privateAlbumRequests::enabled }
        closeables += requireView().findViewById<SwitchMaterial>(R.id.privateAlbumRequestsSoundsEnabledSwitch).config { it.privateAlbumRequests::soundsEnabled }

        closeables += requireView().findViewById<SwitchMaterial>(R.id.privateAlbumUnlocksEnabledSwitch).config { it.privateAlbumUnlocks::enabled }
        closeables += requireView().findViewById<SwitchMaterial>(R.id.privateAlbumUnlocksSoundsEnabledSwitch).config { it.privateAlbumUnlocks::soundsEnabled }
    }

    override fun showTimeoutError() = showSnackbar(R.string.global_timeout_alert) {
        setAction(R.string.global_retrybutton_label) {
            // Retry only asks for a new load; the container stays as showLoading left it until
            // showContent runs.
            presenter.loadSettings()
        }
        addCallback(object : Snackbar.Callback() {
            override fun onDismissed(snackbar: Snackbar, event: Int) {
                // The spinner is hidden only when the snackbar closes some other way than its
                // retry action, and only while the fragment and activity are still showing. After
                // a retry, the spinner is left as it is.
                if (isOnScreen() && activity.isVisible && event != DISMISS_EVENT_ACTION) {
                    appBar.findViewById<ProgressBar>(R.id.appBarSpinner).gone()
                }
            }
        })
    }
}
