/*
 * Provides the screen where users edit their own profile, as the view half of an MVP pair with
 * EditProfilePresenter. The presenter loads the profile and passes it to showContent, which keeps
 * it in cache as the baseline for every comparison and edit. Text fields show their update button
 * only while they differ from cache. The weight and height seek bars and the date picker write
 * straight into cache, and their update buttons send those cached values to the presenter. While
 * an edit is in progress the form is disabled, and the presenter's success or failure callbacks
 * enable it again.
 */
package com.velvaza.wbear.app.ui.profile

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.ProgressBar
import android.widget.SeekBar
import androidx.annotation.LayoutRes
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.MeasureFormatter
import com.velvaza.wbear.app.data.WPickedMedia
import com.velvaza.wbear.app.data.WTagType
import com.velvaza.wbear.app.extensions.applyToAllSubViews
import com.velvaza.wbear.app.extensions.day
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.load
import com.velvaza.wbear.app.extensions.loadMedia
import com.velvaza.wbear.app.extensions.month
import com.velvaza.wbear.app.extensions.onChange
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.extensions.year
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.network.chat.WImageSize
import com.velvaza.wbear.app.ui.onboarding.signup.TagScreen
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_edit_profile.*
import java.util.Calendar
import java.util.GregorianCalendar

class EditProfileFragment : MvpFragment<EditProfilePresenter>(), EditProfileView, DatePickerDialog.OnDateSetListener {

    /**
     * Last profile received from the presenter; it also holds unsaved weight, height and
     * birth-date edits until their update buttons send them.
     */
    private var cache: EditProfileViewModel? = null
    /**
     * The currently open birth-date dialog, kept so it can be dismissed when a new one opens or
     * the view is destroyed.
     */
    private var datePicker: Dialog? = null

    private val dateParser by lazy { instance<DateParser>() }
    private val measureFormatter by lazy { instance<MeasureFormatter>() }
    /**
     * Pixel size used both for the local preview of a picked picture and for the uploaded avatar
     * thumbnail.
     */
    private val imageSize by lazy { resources.getDimensionPixelSize(R.dimen.profile_pic_size) }

    /**
     * Section ids passed to the tag view; its global listener maps them back to a tag type.
     */
    private companion object {
        @Deprecated("") const val TAG_SECTION_OWN = "TAG_SECTION_OWN"
        @Deprecated("") const val TAG_SECTION_SEARCH = "TAG_SECTION_SEARCH"
    }

    //region MvpFragment

    override fun onCreatePresenter(): EditProfilePresenter {
        // The presenter is attached to this fragment before it is returned, so it can call back
        // into the view.
        return instance<EditProfilePresenter>().apply { onCreate(this@EditProfileFragment) }
    }

    @LayoutRes
    override fun layoutResId() = R.layout.fragment_edit_profile

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarTitle = getString(R.string.profileeditionviewcontroller_titlelabel_label)
        // Each listener handle is added to closeables so that these registrations are held in one
        // place.
        pictureView.onClick { presenter.pickImage() }.apply { closeables.add(this) }
        ageButton.onClick { showDatePicker() }.apply { closeables.add(this) }
        updateNameButton.onClick { presenter.updateName(nameInput.text.toString()) }.apply { closeables.add(this) }
        updateDescriptionButton.onClick { presenter.updateDescription(descriptionInput.text.toString()) }.apply { closeables.add(this) }
        updateLocationButton.onClick { presenter.updateLocation(locationInput.text.toString()) }.apply { closeables.add(this) }
        weightButton.onClick { weightSelector.visibility = if (weightSelector.visibility == View.VISIBLE) View.GONE else View.VISIBLE }.apply { closeables.add(this) }
        // Progress 0..200 plus the offset of 50 allows weights from 50 to 250.
        weightSelector.max = 200
        // The weight button only shows after the seek bar has written a weight into cache, which
        // is why the double non-null assertion relies on that order.
        updateWeightButton.onClick { weightSelector.gone(); presenter.updateWeight(cache!!.weight!!) }.apply { closeables.add(this) }
        heightButton.onClick { heightSelector.visibility = if (heightSelector.visibility == View.VISIBLE) View.GONE else View.VISIBLE }.apply { closeables.add(this) }
        // Progress 0..100 plus the offset of 120 allows heights from 120 to 220.
        heightSelector.max = 100
        updateHeightButton.onClick { heightSelector.gone(); presenter.updateHeight(cache!!.height!!) }.apply { closeables.add(this) }
        // Becomes visible only after onDateSet has stored an accepted date in cache.
        updateAgeButton.onClick { presenter.updateDateOfBirth(cache!!.dateOfBirth!!) }.apply { closeables.add(this) }
        updateAboutMeButton.onClick { presenter.updateAboutMe(aboutMeInput.text.toString()) }.apply { closeables.add(this) }
        // A tap anywhere in a tag section opens the tag editor for that section; any other section
        // id is treated as a programming error.
        tags.setGlobalListener {
            val type = when (it) {
                TAG_SECTION_OWN -> WTagType.MY_TAGS
                TAG_SECTION_SEARCH -> WTagType.MY_SEARCH
                else -> throw IllegalStateException("Unknown tag section id = $it")
            }
            navigator.goToTags(type, TagScreen.EDIT_PROFILE)
        }

        // Comparing against cache hides the button again when the user types back the saved value;
        // before any profile loads, cache is null, so any text counts as changed.
        nameInput.onChange {
            updateNameButton.visibility = if (it != cache?.name) View.VISIBLE else View.INVISIBLE
        }.apply { closeables.add(this) }

        descriptionInput.onChange {
            updateDescriptionButton.visibility = if (it != cache?.description) View.VISIBLE else View.INVISIBLE
        }.apply { closeables.add(this) }

        locationInput.onChange {
            updateLocationButton.visibility = if (it != cache?.location) View.VISIBLE else View.INVISIBLE
        }.apply { closeables.add(this) }

        aboutMeInput.onChange {
            updateAboutMeButton.visibility = if (it != cache?.aboutMe) View.VISIBLE else View.INVISIBLE
        }.apply { closeables.add(this) }

        // Seek bar progress is an offset from the lowest selectable value (50 for weight, 120 for height)
        weightSelector.onChange(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // This also runs when showContent sets progress in code, which is why showContent
                // hides all update buttons afterwards.
                cache?.apply { weight = (progress + 50).toDouble() }
                updateMeasureUnits()
                updateWeightButton.visible()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Stores the final position once the drag ends; the value matches the last
                // onProgressChanged call.
                cache?.apply { weight = (seekBar.progress + 50).toDouble() }
                updateMeasureUnits()
                updateWeightButton.visible()
            }
        }).apply { closeables.add(this) }

        heightSelector.onChange(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                cache?.apply { height = (progress + 120).toDouble() }
                updateMeasureUnits()
                updateHeightButton.visible()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                cache?.apply { height = (seekBar.progress + 120).toDouble() }
                updateMeasureUnits()
                updateHeightButton.visible()
            }
        }).apply { closeables.add(this) }

        // Content arrives later through showContent, or through showTimeoutError if the request
        // times out.
        presenter.loadProfileInfo()
    }

    override fun onDestroyView() {
        tags.removeGlobalListener()
        // Dismisses an open dialog before the view goes away, so it is not left attached to a
        // destroyed view.
        datePicker?.dismiss()
        datePicker = null
        super.onDestroyView()
    }

    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Dates picked before a profile has loaded are ignored.
        val localCache = cache ?: return
        // monthOfYear is zero-based, as Calendar expects; for example 1990, 0, 15 gives 15 January
        // 1990.
        val date = GregorianCalendar(year, monthOfYear, dayOfMonth).time
        if (date != localCache.dateOfBirth) {
            val age = dateParser.age(date)
            // Birth dates giving an age under 18 are dropped silently: cache, the label and the
            // button all stay unchanged.
            if (age >= 18) {
                localCache.dateOfBirth = date
                this.age.text = getString(R.string.profileeditionviewcontroller_dateofbirthtextfield_label, age)
                updateAgeButton.visible()
            }
        }
    }

    //endregion

    //region EditProfileView

    override fun showLoading() {
        emptyView.loading()
    }

    /**
     * cache is set before any field is filled, so the onChange listeners that fire from setText
     * compare equal and keep the buttons hidden.
     */
    override fun showContent(content: EditProfileViewModel) {
        cache = content
        nameInput.setText(content.name)
        descriptionInput.setText(content.description)
        locationInput.setText(content.location)
        // A weight of 72.6 rounds to 73 and sets progress 23; values below the minimum leave the
        // seek bar where it was.
        content.weight?.let { Math.round(it).toInt() }?.apply { if (this >= 50) weightSelector.progress = this - 50 }
        content.height?.let { Math.round(it).toInt() }?.apply { if (this >= 120) heightSelector.progress = this - 120 }
        updateMeasureUnits()
        // Shows the computed age, not the date; if there is no birth date, the label is cleared.
        age.text = content.dateOfBirth?.let { getString(R.string.profileeditionviewcontroller_dateofbirthtextfield_label, dateParser.age(it)) }
        aboutMeInput.setText(content.aboutMe)
        updateTags()
        emptyView.content()
        // Runs last, because setting seek bar progress above made the weight and height update
        // buttons visible.
        updateButtonsVisibility(false)
    }

    override fun showTimeoutError() {
        // Retry repeats the whole load, which ends in showContent again.
        emptyView.error(R.string.global_timeout_alert, R.string.global_retrybutton_label) { presenter.loadProfileInfo() }
    }

    override fun showAvatarUpdated(id: String) {
        pictureView.loadMedia(id, WImageSize.THUMBNAIL, imageSize, imageSize)
    }

    override fun updateMeasureUnits() {
        // Does nothing before a profile is loaded; a missing weight or height clears its label.
        val profile = cache ?: return
        weight.text = profile.weight?.run { measureFormatter.formatWeight(this) }
        height.text = profile.height?.run { measureFormatter.formatHeight(this) }
    }

    override fun showEditInProgress() {
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).visible()
        // Disables every view inside the form so no second edit can start while one is running.
        formContent.applyToAllSubViews {
            isEnabled = false
        }
        updateButtonsVisibility(false)
    }

    override fun showEditFailed() {
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).gone()
        formContent.applyToAllSubViews {
            isEnabled = true
        }
        showSnackbar(R.string.profileeditionviewcontroller_editionfailed_alert)
    }

    override fun showEditSucceeded() {
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).gone()
        formContent.applyToAllSubViews {
            isEnabled = true
        }
        showSnackbar(R.string.profileeditionviewcontroller_editionsuccess_alert)
    }

    /**
     * Shows the picked file at once as a local preview, then asks the presenter to upload it to
     * the profile's public album; nothing happens if no profile is loaded.
     */
    override fun showTakeImageSuccess(media: WPickedMedia) {
        val profile = cache ?: return
        pictureView.load(media.file, imageSize, imageSize)
        presenter.uploadImage(media, profile.publicAlbumId)
    }

    override fun showTakeImageError() {
    }

    override fun showTakeImagePermissionDenied(denyForever: Boolean) {
        // A permanent denial offers to open the settings screen; otherwise retry simulates a tap
        // on the picture, which asks the presenter to pick an image again.
        showSnackbar(if (denyForever) R.string.global_camerapermissionsdenied_alert else R.string.global_camerapermissions_alert, Snackbar.LENGTH_LONG) {
            if (denyForever) {
                setAction(R.string.global_opensettingsbutton_label) { navigator.goToPermissions() }
            } else {
                setAction(R.string.global_retrybutton_label) { pictureView.callOnClick() }
            }
        }
    }

    override fun showUploadImageInProgress() {
        // Dims the current picture while the upload spinner is shown.
        pictureView.alpha = 0.5F
        uploadPictureProgressBar.visible()
    }

    override fun showUploadImageSuccess() {
        uploadPictureProgressBar.gone()
        pictureView.alpha = 1F
        showSnackbar(R.string.profileeditionviewcontroller_editionsuccess_alert)
    }

    override fun showUploadImageError() {
        uploadPictureProgressBar.gone()
        pictureView.alpha = 1F
        showSnackbar(R.string.profileeditionviewcontroller_editionfailed_alert)
    }

    //endregion

    private fun updateButtonsVisibility(visible: Boolean) {
        // Uses gone rather than invisible, so hidden buttons take no space in the layout.
        fun action(view: View) {
            if (visible)
                view.visible()
            else
                view.gone()
        }

        val views = listOf(
                updateNameButton,
                updateDescriptionButton,
                updateLocationButton,
                updateWeightButton,
                updateHeightButton,
                updateAgeButton,
                updateAboutMeButton)

        views.forEach {
            action(it)
        }
    }

    private fun updateTags() {
        // Builds the chip map for one section: the add label from the given string resource comes
        // first, then each profile tag prefixed with "#", all unselected. For example ["a","b"]
        // gives add label, "#a", "#b" in that order, and repeated tags collapse into one key.
        fun parse(profileTags: List<String>?, tagsToProfileTag: Int): Map<String, Boolean> {
            val tags = mapOf(getString(tagsToProfileTag) to false)
            return tags + (profileTags ?: listOf()).map { "#$it" to false }.toMap()
        }

        val profile = cache ?: return
        val myTags = parse(profile.myTags, R.string.profileeditionviewcontroller_addtagstoprofile_tag)
        val searchTags = parse(profile.mySearch, R.string.profileeditionviewcontroller_addtagstosearch_tag)

        // Clears the old sections so repeated showContent calls do not add them twice.
        tags.removeAllViews()
        tags.addSection(TAG_SECTION_OWN, R.string.profiledetailstableviewcontroller_mytagstitle_label, myTags)
        tags.addSection(TAG_SECTION_SEARCH, R.string.profiledetailstableviewcontroller_imlookingfortitle_label, searchTags)
    }

    private fun showDatePicker() {
        // Closes any dialog that is already open, so taps on the age button never stack dialogs.
        datePicker?.dismiss()
        val calendar = Calendar.getInstance()
        val date = cache?.dateOfBirth
        // Opens on the stored birth date if there is one, otherwise on today's date.
        if (date != null) calendar.time = date
        // The fragment is passed as the OnDateSetListener, so the chosen date goes to onDateSet.
        datePicker = DatePickerDialog(requireContext(), R.style.DatePickerDialog, this, calendar.year, calendar.month, calendar.day)
                .apply {
                    setTitle(R.string.profileeditionviewcontroller_dateofbirthtextfield_placeholder)
                    show()
                }
    }
}
