/*
 * Shows a vertical list of quick actions (a profile entry, icon entries, a logout button and
 * dividers) and routes each tap to the action stored on its item. The presenter pushes the avatar
 * id, profile name and private-viewers count into the view, and each update finds the matching
 * item by type and title resource, changes it in place, and redraws that one row only when a value
 * changed. The adapter maps each item kind to a layout id that also serves as its view type, and
 * the holders bind titles, avatars, icons and badges.
 */
package com.velvaza.wbear.app.ui.home.actions

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.nekocode.badge.BadgeDrawable

import com.facebook.drawee.view.SimpleDraweeView
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.invisible
import com.velvaza.wbear.app.extensions.loadMedia
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.network.chat.WImageSize
import com.velvaza.wbear.app.widget.recyclerview.RecyclerAdapter
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder
import com.velvaza.wbear.app.widget.recyclerview.emptyHolder

import kotlinx.android.synthetic.main.fragment_quick_actions.recyclerView

class QuickActionsFragment : MvpFragment<QuickActionsPresenter>(), QuickActionsView {
    
    override fun layoutResId(): Int = R.layout.fragment_quick_actions
    
    /**
     * The presenter comes from the Kodein injector, and onCreate receives this fragment inside
     * apply, so the returned presenter already has its view attached.
     */
    override fun onCreatePresenter(): QuickActionsPresenter =
        instance<QuickActionsPresenter>().apply { onCreate(this@QuickActionsFragment) }
    
    /**
     * Being lazy, the list is built on first access in onViewCreated, and the navigator and
     * presenter references are taken then. Items whose enabled flag is false are dropped after
     * building, so adapter positions do not match this list's order; that is why rows are found by
     * title, not by fixed index. Logout does not call presenter::logOut directly but hands it to
     * showLogoutConfirmation.
     */
    private val adapter by lazy {
        Adapter(listOf(
            SpaceDivider,
            Image(
                title = R.string.quickactionviewcontroller_yourprofilebutton_label,
                action = navigator::goToActiveProfile
            ),
            SpaceDivider,
            Icon(
                title = R.string.quickactionviewcontroller_vipbutton_label,
                icon = R.drawable.ic_vip_action,
                action = navigator::goToPremium
            ),
            SpaceDivider,
            Icon(
                title = R.string.quickactionviewcontroller_searchprofiles_label,
                icon = R.drawable.ic_action_search,
                action = navigator::goToProfileSearch
            ),
            LineDivider,
            Icon(
                title = R.string.quickactionviewcontroller_invitefriendsbutton_label,
                icon = R.drawable.ic_invite,
                action = navigator::goToInviteFriends
            ),
            SpaceDivider,
            Icon(
                title = R.string.quickactionviewcontroller_eventbutton_label,
                icon = R.drawable.ic_events,
                action = navigator::goToEvents
            ),
            LineDivider,
            Icon(
                title = R.string.quickactionviewcontroller_timelinebutton_label,
                icon = R.drawable.ic_timeline,
                action = navigator::goToTimeline
            ),
            SpaceDivider,
            Icon(
                title = R.string.quickactionviewcontroller_followingbutton_label,
                icon = R.drawable.ic_following,
                action = navigator::goToActiveProfileFollowings
            ),
            LineDivider,
            Icon(
                title = R.string.quickactionviewcontroller_followersbutton_label,
                icon = R.drawable.ic_followers,
                action = navigator::goToActiveProfileFollowers
            ),
            LineDivider,
            Icon(
                title = R.string.quickactionviewcontroller_privateviewersbutton_label,
                icon = R.drawable.ic_private_viewers,
                action = navigator::goToPrivateViewers
            ),
            LineDivider,
            Icon(
                title = R.string.quickactionviewcontroller_favoritesbutton_label,
                icon = R.drawable.ic_favorites,
                action = navigator::goToFavorites
            ),
            SpaceDivider,
            Icon(
                title = R.string.quickactionviewcontroller_settingsbutton_label,
                icon = R.drawable.ic_settings,
                action = navigator::goToSettings
            ),
            SpaceDivider,
            Button(
                title = R.string.qasettingstableviewcontroller_logoutcellbuttonlabel_label,
                action = { navigator.showLogoutConfirmation(presenter::logOut) }
            ),
            SpaceDivider
        ).filter { it.enabled })
    }
    
    /**
     * Assigning the adapter here is the first access to the lazy list, which builds and filters
     * it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarTitle = getString(R.string.menu_screentitle)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }
    
    /**
     * The block reports a change only when the id differs, so repeated identical ids cause no
     * redraw; for example, pushing the same id twice rebinds the row once.
     */
    override fun showProfileAvatar(id: String) {
        modifyItem(R.string.quickactionviewcontroller_yourprofilebutton_label) { image: Image ->
            val isChanged = id != image.avatar
            image.avatar = id
            isChanged
        }
    }
    
    override fun showProfileName(name: String) {
        modifyItem(R.string.quickactionviewcontroller_yourprofilebutton_label) { image: Image ->
            val isChanged = image.name != name
            image.name = name
            isChanged
        }
    }
    
    /**
     * A null count and a zero count both hide the badge in IconHolder, but going from null to 0
     * still counts as a change and rebinds the row.
     */
    override fun showPrivateViewersBadge(count: Int?) {
        modifyItem(R.string.quickactionviewcontroller_privateviewersbutton_label) { icon: Icon ->
            val isChanged = count != icon.badge
            icon.badge = count
            isChanged
        }
    }
    
    /**
     * The reified T makes the is T check work at runtime, so a lookup matches both item kind and
     * title. If the item was filtered out, index is -1 and the update is dropped. For example, a
     * badge of 2 updated to 3 makes the block return true, and only that index is redrawn.
     */
    private inline fun <reified T : QuickActionButton> modifyItem(titleResId: Int, block: (T) -> Boolean) {
        val index = adapter.indexOfFirst { it is T && it.title == titleResId }
        if (index != -1) {
            val item = adapter[index]
            // This repeated type check gives the smart cast that lets the item be passed to block
            // as T.
            if (item is T) {
                val isChanged = block(item)
                if (isChanged) {
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }
    
    /**
     * The data is copied into a mutable list owned by the adapter.
     */
    private class Adapter(data: List<QuickActionItem>) : RecyclerAdapter<QuickActionItem>(data.toMutableList()) {
        
        /**
         * The when has no else branch, so the compiler requires these cases to cover every
         * QuickActionItem subtype. Both dividers are matched by equality because they are single
         * objects.
         */
        override fun viewTypeFor(item: QuickActionItem, position: Int): Int = when (item) {
            is Image -> VIEW_TYPE_IMAGE
            is Icon -> VIEW_TYPE_ICON
            is Button -> VIEW_TYPE_BUTTON
            SpaceDivider -> VIEW_TYPE_SPACE_DIVIDER
            LineDivider -> VIEW_TYPE_LINE_DIVIDER
        }
        
        /**
         * Both divider view types use emptyHolder, which binds no content. An unknown view type
         * throws IllegalStateException through error.
         */
        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<out QuickActionItem> = when (viewType) {
            VIEW_TYPE_IMAGE -> ImageHolder(parent, viewType)
            VIEW_TYPE_ICON -> IconHolder(parent, viewType)
            VIEW_TYPE_BUTTON -> ButtonHolder<QuickActionButton>(parent, viewType)
            VIEW_TYPE_SPACE_DIVIDER -> emptyHolder<QuickActionItem>(parent, viewType)
            VIEW_TYPE_LINE_DIVIDER -> emptyHolder<QuickActionItem>(parent, viewType)
            else -> error("Unknown view type: $viewType")
        }
        
        /**
         * Each view type value is a layout resource id, and that same id is passed to the holder
         * as viewType.
         */
        private companion object {
            @Deprecated("TODO Replace with enum")
            val VIEW_TYPE_IMAGE = R.layout.list_item_quick_action_image
            @Deprecated("TODO Replace with enum")
            val VIEW_TYPE_ICON = R.layout.list_item_quick_action_icon
            @Deprecated("TODO Replace with enum")
            val VIEW_TYPE_BUTTON = R.layout.list_item_quick_action_button
            @Deprecated("TODO Replace with enum")
            val VIEW_TYPE_SPACE_DIVIDER = R.layout.list_item_quick_action_space_divider
            @Deprecated("TODO Replace with enum")
            val VIEW_TYPE_LINE_DIVIDER = R.layout.list_item_quick_action_line_divider
            
        }
    }
    
    /**
     * Base holder for every tappable row. It binds the title text from a string resource.
     */
    private open class ButtonHolder<T : QuickActionButton>(parent: ViewGroup, viewType: Int) : RecyclerHolder<T>(parent, viewType) {
        val title: TextView by lazy { itemView.findViewById<TextView>(R.id.quickActionTitle) }
        
        override fun bind(item: T) {
            super.bind(item)
            title.setText(item.title)
        }
        
        init {
            // The listener is set once, and it reads item only when tapped. A recycled holder
            // therefore runs the action of whichever item was bound last, and a holder with no
            // item does nothing.
            itemView.setOnClickListener { item?.action?.invoke() }
        }
    }
    
    private class ImageHolder(parent: ViewGroup, viewType: Int) : ButtonHolder<Image>(parent, viewType) {
        val image: SimpleDraweeView by lazy { itemView.findViewById<SimpleDraweeView>(R.id.quickActionImage) }
        val name: TextView by lazy { itemView.findViewById<TextView>(R.id.quickActionName) }
        /**
         * This single pixel size is used as both width and height for the thumbnail request.
         */
        val imageSize: Int by lazy { context.resources.getDimensionPixelSize(R.dimen.quick_actions_image_size) }
        
        override fun bind(item: Image) {
            super.bind(item)
            
            name.text = item.name
            
            // The avatar is copied to a local value so the null check can smart-cast a mutable
            // property.
            val avatar = item.avatar
            if (avatar != null) {
                image.visible()
                image.loadMedia(avatar, WImageSize.THUMBNAIL, imageSize, imageSize)
            } else {
                // Invisible rather than gone keeps the image's space, so the row layout does not
                // shift while no avatar is set.
                image.invisible()
            }
        }
    }
    
    private class IconHolder(parent: ViewGroup, viewType: Int) : ButtonHolder<Icon>(parent, viewType) {
        val icon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.quickActionIcon) }
        val badge: TextView by lazy { itemView.findViewById<TextView>(R.id.badge) }
        
        override fun bind(item: Icon) {
            super.bind(item)
            
            icon.setImageResource(item.icon)
            // This local shadows the badge view, so this.badge below means the TextView.
            val badge = item.badge
            // A count of 5 shows the badge with a drawable numbered 5, while null or 0 takes the
            // else branch and hides it.
            if (badge != null && badge != 0) {
                this.badge.visible()
                this.badge.background = BadgeDrawable.Builder()
                    .type(1)
                    .number(badge)
                    .build()
            } else {
                this.badge.gone()
                // The background is cleared so a recycled row does not keep the previous item's
                // badge drawable.
                this.badge.background = null
            }
        }
    }
}
