/*
 * Collects a display name and a picked image, then passes both to the presenter to create a
 * profile. Tapping the picture area asks the presenter to pick an image, and the presenter answers
 * through showTakeImageSuccess, showTakeImagePermissionDenied or showTakeImageError. The picked
 * image is held in imageMedia. It gates the next button and executeAction, and its file path is
 * saved in the instance state so the picture comes back after the fragment is recreated.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.view.inputmethod.EditorInfo

import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.WMediaType
import com.velvaza.wbear.app.data.WPickedMedia
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.isVisible
import com.velvaza.wbear.app.extensions.load
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.onEditorActionListener
import com.velvaza.wbear.app.extensions.visible
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_create_profile.*

import java.io.File

class CreateProfileFragment : SignUpFragment<CreateProfilePresenter>(), CreateProfileView {

    override fun layoutResId(): Int = R.layout.fragment_create_profile

    override fun onCreatePresenter(): CreateProfilePresenter {
        // The presenter comes from Kodein injection and is bound to this view before it is
        // returned.
        val presenter: CreateProfilePresenter = kodein.instance()
        presenter.onCreate(this)
        return presenter
    }

    /**
     * The pixel size is used as both width and height when the picture is loaded.
     */
    private val imageSize: Int by lazy { resources.getDimensionPixelSize(R.dimen.create_profile_pic_size) }

    /**
     * Stays null until an image is picked or restored; while it is null the next button stays
     * disabled and executeAction returns early.
     */
    private var imageMedia: WPickedMedia? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        imageMedia?.run {
            // Only the path is stored, so on restore the media type is rebuilt as IMAGE.
            outState.putString(KEY_LOCAL_IMAGE_PATH, file.absolutePath)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarTitle = getString(R.string.onboardingnamepictureviewcontroller_title_label)
        savedInstanceState?.run {
            // Restoring here, before the success call below, brings back the picture, the enabled
            // next button and the visible action.
            getString(KEY_LOCAL_IMAGE_PATH)?.apply { imageMedia = WPickedMedia(File(this), WMediaType.IMAGE) }
        }
        imageMedia?.apply { showTakeImageSuccess(this) }

        closeables.add(pictureViewContainer.onClick { presenter.pickImage() })
        closeables.add(nameInput.onEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO || (event?.keyCode == KeyEvent.KEYCODE_ENTER)) {
                // Enter sends both a down and an up event, so acting only on ACTION_DOWN, or on a
                // null event from the IME Go action, runs executeAction once.
                if (event == null || event.action == KeyEvent.ACTION_DOWN) executeAction()
                // Returning true consumes Go or Enter even on the up event; any other key is left
                // unhandled.
                true
            } else
                false
        })
        closeables.add(nextButton.onClick { executeAction() })
    }

    override fun onMenuInflated(menu: Menu) {
        super.onMenuInflated(menu)
        // The action stays hidden until an image is picked; showTakeImageSuccess switches it to
        // ACTION.
        actionState = ActionState.HIDDEN
    }

    override fun showActionLoading() {
        super.showActionLoading()
        // Clears a leftover empty-name error when a submit starts.
        nameInput.error = null
    }

    override fun showTakeImageSuccess(media: WPickedMedia) {
        imageMedia = media
        pictureView.visible()
        pictureView.load(media.file, imageSize, imageSize)
        nextButton.isEnabled = true
        choosePictureIcon.gone()
        actionState = ActionState.ACTION
    }

    override fun showTakeImagePermissionDenied(denyForever: Boolean) {
        // denyForever chooses both the message and the action: open settings instead of retry.
        val messageResId = if (denyForever) R.string.global_camerapermissionsdenied_alert else R.string.global_camerapermissions_alert
        showSnackbar(messageResId) {
            if (denyForever) setAction(R.string.global_opensettingsbutton_label) { navigator.goToPermissions() }
            else setAction(R.string.global_retrybutton_label) { pictureViewContainer.callOnClick() }

            addCallback(object : Snackbar.Callback() {
                override fun onDismissed(snackbar: Snackbar, event: Int) {
                    // only touch the views while the fragment is still on screen
                    if (isOnScreen() && activity.isVisible) {
                        pictureViewContainer.isEnabled = true
                        choosePictureIcon.visible()
                    }
                }
            })
        }
    }

    override fun showTakeImageError() {
        showSnackbar(R.string.wmediauploadviewcontroller_uploadfailed_alert) {
            setAction(R.string.wmediauploadviewcontroller_retrybutton_label) { pictureViewContainer.callOnClick() }
        }
    }

    override fun actionText(): Int? = R.string.addavatarviewcontroller_nextbutton_label

    override fun executeAction() {
        val imageMedia = imageMedia ?: return

        val name = nameInput.text.toString().trim()
        // For example, "   " trims to empty, so the error shows and the presenter is not called.
        if (name.isBlank()) {
            nameInput.error = getString(R.string.onboardingnamepictureviewcontroller_emptynameerror_alert)
            return
        }

        presenter.createProfile(name, imageMedia)
    }

    override fun enableUi(enabled: Boolean) {
        super.enableUi(enabled)
        pictureView.isEnabled = enabled
        pictureViewContainer.isEnabled = enabled
        // Even when the UI is enabled, next stays disabled until an image exists.
        nextButton.isEnabled = enabled && imageMedia != null
        nameInput.isEnabled = enabled
    }
}
