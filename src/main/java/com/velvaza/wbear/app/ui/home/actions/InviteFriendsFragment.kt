/*
 * Runs the invite-friends screen, whose presenter comes from Kodein and receives this fragment as
 * its view. The presenter reports an avatar id through showAvatarUpdated. This stores the id,
 * loads the image and shows the invite button. Tapping the button passes that id and the message
 * text to presenter.share. A permission denial shows a long snackbar whose action depends on
 * whether the denial is permanent.
 */
package com.velvaza.wbear.app.ui.home.actions

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.facebook.drawee.view.SimpleDraweeView
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.loadMedia
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.network.chat.WImageSize
import com.google.android.material.snackbar.Snackbar

class InviteFriendsFragment : MvpFragment<InviteFriendsPresenter>(), InviteFriendsView {

    // region Private Properties

    private lateinit var avatarId: String

    // endregion

    // region MvpFragment Overrides

    override fun layoutResId() = R.layout.fragment_invite_friends

    override fun onCreatePresenter() = instance<InviteFriendsPresenter>().apply { onCreate(this@InviteFriendsFragment) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup
        appBarTitle = getString(R.string.inviteafriendviewcontroller_title_label)

        // Listeners
        closeables += requireView().findViewById<Button>(R.id.inviteButton).onClick {
            // The EditText's text is passed as is, not converted to a String.
            presenter.share(avatarId, requireView().findViewById<EditText>(R.id.messageInput).text)
        }
    }

    // endregion

    // region Public Methods

    // ===========================================================
    // InviteFriendsView
    // ===========================================================

    override fun showAvatarUpdated(id: String) {
        this.avatarId = id
        // The image is requested in square format, at the view's measured width and height when
        // this runs.
        requireView().findViewById<SimpleDraweeView>(R.id.image)
                .loadMedia(
                        avatarId,
                        WImageSize.SQUARE,
                        requireView().findViewById<SimpleDraweeView>(R.id.image).measuredWidth,
                        requireView().findViewById<SimpleDraweeView>(R.id.image).measuredHeight)
        // The invite button is shown only after an avatar id exists, so a click can read avatarId.
        requireView().findViewById<Button>(R.id.inviteButton).visible()
    }

    /**
     * If forever is true, the snackbar action opens the permission settings. Otherwise the retry
     * action clicks the invite button again, which repeats the share with the current avatar and
     * message.
     */
    override fun showPermissionDenied(forever: Boolean) {
        showSnackbar(R.string.inviteafriendviewcontroller_requestpermissions_alert, Snackbar.LENGTH_LONG) {
            if (forever) {
                setAction(R.string.global_opensettingsbutton_label) { navigator.goToPermissions() }
            } else {
                setAction(R.string.global_retrybutton_label) { requireView().findViewById<Button>(R.id.inviteButton).callOnClick() }
            }
        }
    }

    // endregion
}
