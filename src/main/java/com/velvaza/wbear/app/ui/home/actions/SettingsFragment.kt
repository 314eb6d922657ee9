/*
 * Settings screen that shows the user's stored preferences, lets them change those preferences,
 * and passes each change to SettingsPresenter. The presenter supplies the preferences through
 * showPreferences, which stores them in cache and fills in the controls. Each control listener
 * first updates cache, then calls updateUi to refresh the labels, and then usually notifies the
 * presenter. Every listener handle is added to closeables. showLoading and showSuccess toggle the
 * app bar spinner and enable or disable every view in the content.
 */
package com.velvaza.wbear.app.ui.home.actions

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.MeasureSystem
import com.velvaza.wbear.app.data.PreferencesViewModel
import com.velvaza.wbear.app.extensions.applyToAllSubViews
import com.velvaza.wbear.app.extensions.getColorCompat
import com.velvaza.wbear.app.extensions.onCheckStateChange
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.setCompoundDrawable
import com.velvaza.wbear.app.extensions.toVisibility
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.ui.home.SettingsPresenter
import com.velvaza.wbear.app.ui.home.SettingsView
import com.velvaza.wbear.app.widget.BottomSheetBuilder
import kotlinx.android.synthetic.main.fragment_settings.*

class SettingsFragment: MvpFragment<SettingsPresenter>(), SettingsView {

    // Both sliders share these bounds, which are read lazily because resources need an attached
    // context.
    private val minSpan by lazy { resources.getInteger(R.integer.min_grid_span) }
    private val maxSpan by lazy { resources.getInteger(R.integer.max_grid_span) }
    // Last preferences shown, null until showPreferences runs. While it is null, the listeners'
    // cache writes do nothing and updateUi returns early. It is a field of the fragment instance,
    // so a recreated view can reuse it at the end of onViewCreated.
    private var cache: PreferencesViewModel? = null

    override fun layoutResId() = R.layout.fragment_settings

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarTitle = getString(R.string.quickactionviewcontroller_settingsbutton_label)

        notificationSettingsButton.setCompoundDrawable(R.drawable.ic_notifications)
        blockedProfilesButton.setCompoundDrawable(R.drawable.ic_blocked_profiles)
        legalButton.setCompoundDrawable(R.drawable.ic_legal)
        emailPasswordButton.setCompoundDrawable(R.drawable.ic_email)
        measureSystemButton.setCompoundDrawable(R.drawable.ic_ruler)

        closeables.add(notificationSettingsButton.onClick { navigator.goToNotificationSettings() })
        closeables.add(blockedProfilesButton.onClick { navigator.goToBlockedProfiles() })
        closeables.add(legalButton.onClick { navigator.goToLegal() })
        closeables.add(emailPasswordButton.onClick { navigator.goToUpdateEmail() })
        closeables.add(clearCacheButton.onClick { presenter.clearCache() })
        closeables.add(contactButton.onClick { navigator.goToContactSupport() })

        closeables.add(measureSystemButton.onClick {
            // Toggles the system: METRIC becomes IMPERIAL, and IMPERIAL or a null cache becomes
            // METRIC.
            val new = when (cache?.measureSystem) {
                MeasureSystem.METRIC -> MeasureSystem.IMPERIAL
                else -> MeasureSystem.METRIC
            }

            // The cache is written before updateUi so the button label shows the new system at
            // once; the presenter is told afterwards.
            cache?.measureSystem = new
            updateUi()
            presenter.updateMeasureSystem(new)
        })

        // Asks for confirmation in a cancelable bottom sheet. Only the highlighted first row calls
        // deleteProfile, and the cancel row's action is empty.
        closeables.add(deleteProfileButton.onClick {
            val importantColor = requireContext().getColorCompat(R.color.important_button)
            BottomSheetBuilder(requireActivity())
                .setCancelable(true)
                .setDefaultColorResource(R.color.titles)
                .setTitle(R.string.qasettingstableviewcontroller_deleteusersuretitle_alert)
                .setSubtitle(R.string.qasettingstableviewcontroller_deleteusersuremessage_alert)
                .addItem(BottomSheetBuilder.Item.Row(getText(R.string.qasettingstableviewcontroller_deleteusertitle_alert),
                    R.drawable.ic_delete, importantColor, importantColor) { presenter.deleteProfile() })
                .addItem(BottomSheetBuilder.Item.Divider)
                .addItem(BottomSheetBuilder.Item.Row(getText(R.string.qasettingstableviewcontroller_deleteusercancel_alert)) {})
                .show()
        })

        // onValueChanged sends the final value to the presenter, while the onThumbMoved listener
        // below only updates the cache and title during a drag.
        closeables.add(feedSpanPreference.apply { minValue = minSpan; maxValue = maxSpan }
            .onValueChanged {
                cache?.feedSpan = it
                updateUi()
                presenter.updateFeedSpan(it)
            })

        closeables.add(feedSpanPreference.onThumbMoved {
            cache?.feedSpan = it
            updateUi()
        })

        closeables.add(gridSpanPreference.apply { minValue = minSpan; maxValue = maxSpan }
            .onValueChanged {
                cache?.gridSpan = it
                updateUi()
                presenter.updateGridSpan(it)
            })

        closeables.add(gridSpanPreference.onThumbMoved {
            cache?.gridSpan = it
            updateUi()
        })

        // The comparison stops a programmatic isChecked that matches the cache from being sent
        // back to the presenter. With a null cache, null never equals it, so the presenter is
        // still called.
        closeables.add(safeModeSwitch.onCheckStateChange { it: Boolean ->
            if (cache?.safeMode != it) {
                cache?.safeMode = it
                presenter.updateSafeMode(it)
            }
        })

        // Reuses the cached preferences, or asks the presenter to load them; the presenter is
        // expected to answer through showPreferences.
        cache?.let(::showPreferences) ?: presenter.loadPreferences()
    }

    override fun onCreatePresenter() = instance<SettingsPresenter>().apply {
        onCreate(this@SettingsFragment)
    }

    // cache is assigned first, so the check listener fired by setting isChecked sees a matching
    // safeMode and sends nothing.
    override fun showPreferences(preferences: PreferencesViewModel) {
        cache = preferences
        // Null spans fall back to the default integers and are written back, so the span titles
        // always format a number, e.g. a null feedSpan shows default_feed_span.
        val feedSpan = preferences.feedSpan ?: resources.getInteger(R.integer.default_feed_span)
        val gridSpan = preferences.gridSpan ?: resources.getInteger(R.integer.default_grid_span)
        preferences.feedSpan = feedSpan
        preferences.gridSpan = gridSpan
        feedSpanPreference.currentValue = feedSpan
        gridSpanPreference.currentValue = gridSpan
        safeModeSwitch.isChecked = preferences.safeMode
        updateUi()
    }

    override fun showLoading() = enableUi(false)

    override fun showSuccess() = enableUi(true)

    private fun updateUi() {
        val c = cache ?: return
        feedSpanPreference.title =
            getString(R.string.qasettingstableviewcontroller_spantemplate_label, c.feedSpan)
        gridSpanPreference.title =
            getString(R.string.qasettingstableviewcontroller_spantemplate_label, c.gridSpan)
        // The when covers both MeasureSystem values, so every cached system maps to a label.
        measureSystemButton.setText(when(c.measureSystem) {
            MeasureSystem.METRIC -> R.string.qasettingstableviewcontroller_metricsystem_label
            MeasureSystem.IMPERIAL -> R.string.qasettingstableviewcontroller_imperialsystem_label
        })
    }

    // false shows the spinner and disables every content subview, and true reverses both.
    private fun enableUi(enabled: Boolean) {
        // The loading spinner lives in the app bar, not in the fragment layout
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).visibility = (!enabled).toVisibility()
        contentView.applyToAllSubViews { isEnabled = enabled }
    }
}
