/*
 * Lets a new user add an optional profile description of at most 128 characters while seeing their
 * avatar. The fragment gets its presenter from the injector and registers itself with it. The
 * presenter then pushes avatar ids back through showAvatarUpdated. Typing updates a character
 * counter and turns the done button on or off. Pressing done passes the trimmed text to the
 * presenter.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import android.os.Bundle
import android.view.View
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.loadMedia
import com.velvaza.wbear.app.extensions.onChange
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.network.chat.WImageSize
import kotlinx.android.synthetic.main.fragment_complete_profile.*

class CompleteProfileFragment : SignUpFragment<CompleteProfilePresenter>(), CompleteProfileView {
    override fun layoutResId() = R.layout.fragment_complete_profile
    // Side in pixels of the square avatar thumbnail, resolved on first use.
    private val imageSize: Int by lazy { resources.getDimensionPixelSize(R.dimen.profile_pic_size) }

    override fun onCreatePresenter() = kodein.instance<CompleteProfilePresenter>().apply {
        onCreate(this@CompleteProfileFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarTitle = getString(R.string.onboardingwhatisonyourmindviewcontroller_baselinetitle_label)
        closeables.add(doneButton.onClick { executeAction() })
        closeables.add(descriptionInput.onChange {
            // Null text counts as 0. The counter uses the untrimmed length, so 129 characters
            // shows 129 against 128, disables done and switches the counter to its not-ok
            // background.
            val charCount = it?.length ?: 0
            descriptionCharCount.text = getString(R.string.char_count_template, charCount, 128)
            if (charCount > 128) {
                doneButton.isEnabled = false
                actionState = ActionState.HIDDEN
                descriptionCharCount.setBackgroundResource(R.drawable.char_count_bg_not_ok)
            } else {
                doneButton.isEnabled = true
                actionState = ActionState.ACTION
                descriptionCharCount.setBackgroundResource(R.drawable.char_count_bg_ok)
            }
        })
    }

    override fun showAvatarUpdated(id: String) {
        pictureView.loadMedia(id, WImageSize.THUMBNAIL, imageSize, imageSize)
    }

    override fun actionText() = R.string.onboardingwhatisonyourmindviewcontroller_donebuttonlabel_label

    override fun executeAction() {
        // The text is trimmed before the limit check, so 130 characters that end in spaces can
        // still pass. Blank text is passed on too, and the presenter skips it.
        val description = descriptionInput.text.trim().toString()
        if (description.length <= 128)
            presenter.completeProfile(description)
    }

    override fun enableUi(enabled: Boolean) {
        super.enableUi(enabled)
        doneButton.isEnabled = enabled
        descriptionInput.isEnabled = enabled
    }
}
