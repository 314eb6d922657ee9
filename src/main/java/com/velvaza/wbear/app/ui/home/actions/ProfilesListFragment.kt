/*
 * Shows a paged, searchable list of profiles belonging to one owner, with its rows, title, row
 * action and empty state chosen by a list type read from the fragment arguments. The arguments
 * become a ProfilesListConfig that both builds the presenter and decides which remove action rows
 * offer. The fragment asks the presenter for pages through loadProfiles, passing the current
 * search text, the checked sort tab and a Paging cursor. It overrides the view methods
 * (showLoading, showContent, showTimeoutError, showSubscriptionRequiredError, hideProfile,
 * showInfo) that draw each result. A first page clears the adapter and attaches the endless
 * scroller, and each later page uses the last row's internalId as its cursor, while row taps
 * travel from Holder through RowListener back to the fragment.
 */
package com.velvaza.wbear.app.ui.home.actions

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.facebook.drawee.view.SimpleDraweeView
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.MeasureFormatter
import com.velvaza.wbear.app.extensions.addVerticalSpaceBetweenItems
import com.velvaza.wbear.app.extensions.cancelLoad
import com.velvaza.wbear.app.extensions.children
import com.velvaza.wbear.app.extensions.hideKeyboard
import com.velvaza.wbear.app.extensions.invisible
import com.velvaza.wbear.app.extensions.loadMedia
import com.velvaza.wbear.app.extensions.onChange
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.onEditorActionListener
import com.velvaza.wbear.app.extensions.setCompoundDrawable
import com.velvaza.wbear.app.extensions.toVisibility
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.mvp.Paging
import com.velvaza.wbear.app.network.chat.WImageSize
import com.velvaza.wbear.app.util.logger.logE
import com.velvaza.wbear.app.widget.recyclerview.HFRecyclerAdapter
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder
import com.velvaza.wbear.app.widget.scroller.RecyclerViewEndlessScroller
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_new_profiles_list.*

class ProfilesListFragment : MvpFragment<ProfilesListPresenter>(), ProfilesListView {

    // Id of the sort tab the user last checked, held on the fragment instance so a recreated view
    // can re-check it in onViewCreated.
    private var previousCheckedTabId: Int? = null

    // Built once from the fragment arguments; the type is stored as an enum ordinal, so ARG_TYPE
    // must be a valid index into WProfilesListType.values().
    private val config by lazy {
        val args = requireArguments()
        val ownerId = args.getString("ARG_OWNER_ID", "")
        val type = WProfilesListType.values()[args.getInt("ARG_TYPE")]
        val isMe = args.getBoolean("ARG_IS_ME")
        ProfilesListConfig(ownerId, type, isMe)
    }

    // Title last produced by showInfo; because it lives on the fragment rather than the view,
    // onViewCreated can reuse it after view recreation instead of calling loadInfo again.
    private var title: CharSequence? = null
    // The remove button is offered only for FAVORITES, BLOCKED, and FOLLOWING when the list is the
    // user's own. Tapping it removes the row at once through hideProfile and then sends the
    // matching presenter request, so the list updates without waiting for the result. Other types
    // only log, since their rows never show the button.
    private val adapter by lazy {
        val showRemoveButton = (config.type == WProfilesListType.FAVORITES) || (config.type == WProfilesListType.BLOCKED) || (config.type == WProfilesListType.FOLLOWING && config.isMe)
        Adapter(showRemoveButton, object : RowListener {
            override fun onClick(profileId: String) = navigator.goToProfile(profileId)

            override fun onActionClick(profileId: String) {
                hideProfile(profileId)

                when (config.type) {
                    WProfilesListType.BLOCKED -> presenter.unblockProfile(profileId)
                    WProfilesListType.FOLLOWING -> presenter.unFollowProfile(profileId)
                    WProfilesListType.FAVORITES -> presenter.removeProfileFromFavorites(profileId)
                    else -> logE("Remove button should not appear in this screen type: ${config.type}")
                }
            }
        })
    }

    // Fired as the list nears its end; asks for the next page using the last row's internalId as
    // the cursor, and does nothing while the adapter is empty, so scrolling never restarts a
    // first-page load.
    private val endlessScroller by lazy {
        RecyclerViewEndlessScroller {
            val lastItemId = adapter.lastOrNull()?.internalId
            if (lastItemId != null) {
                loadProfiles(lastId = lastItemId)
            }
        }
    }

    // Search text, or null when the search box is empty or blank
    private val search: String?
        get() = searchInput?.text?.toString()?.takeIf { it.isNotBlank() }

    // Sort type matching the position of the checked tab
    private val sort: WSortType
        get() = WSortType.values()[sortTabs.children.indexOfFirst { it.id == sortTabs.checkedRadioButtonId }]

    override fun layoutResId() = R.layout.fragment_new_profiles_list

    // The presenter comes from a Kodein factory keyed by this fragment's config, and is given this
    // view through onCreate right after it is built.
    override fun onCreatePresenter() = factory<ProfilesListConfig, ProfilesListPresenter>().invoke(config).also { it.onCreate(this) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copied to a local so the nullable, mutable property can be smart-cast before assigning
        // it.
        val title = title
        if (title != null) {
            appBarTitle = title
        } else {
            loadInfo()
        }

        // Restored before the onChange listener below is added, so re-checking the saved tab does
        // not run that listener's reloadUI.
        previousCheckedTabId?.let { sortTabs.check(it) }

        //Sort tab
        closeables.add(sortTabs.onChange {
            // Remember the new tab before reloading so a later view recreation restores it.
            previousCheckedTabId = it
            reloadUI()
        })
        // Sort tabs are hidden in SEARCH mode, but the sort getter still reads them, so they must
        // stay in the layout.
        sortTabs.visibility = (config.type != WProfilesListType.SEARCH).toVisibility()

        //Search
        searchInput.setCompoundDrawable(R.drawable.ic_search_profile)
        // Both the keyboard's search action and a hardware Enter start a search. The key's down
        // and up events are both consumed, but only ACTION_DOWN (or a null event from the IME
        // action) loads, so one Enter press loads once.
        closeables.add(searchInput.onEditorActionListener { _, actionId, event ->
            if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event?.keyCode == KeyEvent.KEYCODE_ENTER)) {
                if (event == null || event.action == KeyEvent.ACTION_DOWN) loadProfiles()
                true
            } else {
                false
            }
        })

        // Clearing reloads only when there was text, so tapping it on an empty box causes no
        // reload; in SEARCH mode that reload just empties the list.
        closeables.add(clearSearchBoxButton.onClick {
            val search = searchInput?.text
            if (!search.isNullOrBlank()) {
                searchInput?.text = null
                reloadUI()
            }
        })

        //Recycler list
        val verticalSpace = resources.getDimensionPixelSize(R.dimen.list_divider_height)
        recyclerView.addVerticalSpaceBetweenItems(verticalSpace)

        // The adapter is a lazy fragment field and outlives the view, so after recreation existing
        // rows are kept. Only an empty adapter triggers a fresh load; otherwise just the scroller
        // is reattached.
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        if (adapter.isEmpty()) {
            reloadUI()
        } else {
            endlessScroller.attachTo(recyclerView)
        }
    }

    // SEARCH lists never fetch until the user submits a query: a reload clears the rows and shows
    // the search prompt. Every other type fetches its first page.
    override fun reloadUI() {
        if (config.type == WProfilesListType.SEARCH) {
            adapter.clear()
            updateEmptyView()
        } else {
            loadProfiles()
        }
    }

    // A first page clears the list and shows the full-screen loading state; a next page only shows
    // the footer spinner under the rows already there.
    override fun showLoading(paging: Paging) {
        if (paging == Paging.First) {
            adapter.clear()
            emptyView.loading()
        } else if (paging is Paging.Next) {
            adapter.isFooterVisible = true
        }
    }

    override fun showContent(content: List<WProfileListEntry>, paging: Paging) {
        if (paging == Paging.First) {
            adapter.clear()

            if (content.isNotEmpty()) {
                adapter.addAll(content)
                // The scroller is attached only once a non-empty first page has arrived, so paging
                // cannot start from an empty list.
                endlessScroller.attachTo(recyclerView)
                emptyView.content()
            } else {
                updateEmptyView()
            }
        } else if (paging is Paging.Next) {
            // Rows in the new page whose profileId is already listed are removed first, so each
            // profile appears once. For example, list [A, B, C] plus next page [B, D] becomes [A,
            // C, B, D].
            if (content.isNotEmpty()) {
                val profileIds = content.map { it.profileId }
                adapter.removeAll(adapter.filter { it.profileId in profileIds })
                adapter.addAll(content)

                endlessScroller.loadFinished()
            } else {
                // An empty next page means the end was reached; detaching stops further page
                // requests.
                endlessScroller.detach()
            }

            adapter.isFooterVisible = false
        }
    }

    // Retry reuses the same paging value, so a failed next page retries the same cursor;
    // loadFinished lets the scroller fire again afterwards.
    override fun showTimeoutError(paging: Paging) {
        if (paging == Paging.First) {
            emptyView.newEmpty(null, R.string.global_timeout_alert, R.drawable.ic_empty_error, R.string.global_retrybutton_label) {
                loadProfiles(paging)
            }
        } else {
            endlessScroller.loadFinished()
            showSnackbar(R.string.global_timeout_alert, Snackbar.LENGTH_INDEFINITE) {
                setAction(R.string.global_retrybutton_label) {
                    loadProfiles(paging)
                }
            }
        }
    }

    override fun showInfo(info: ProfilesListInfo) {
        // The string resource depends on the list type and on isMe, and is formatted with the
        // profile name.
        val title = getString(config.type.title(info.isMe), info.profileName)
        this.title = title
        appBarTitle = title
    }

    // After a removal the empty state is refreshed, so deleting the last row shows the type's
    // empty message.
    override fun hideProfile(id: String) {
        val index = adapter.indexOfFirst { it.profileId == id }
        if (index != -1) {
            adapter.removeAt(index)
            updateEmptyView()
        }
    }

    // With nothing listed yet, a full-screen prompt leading to the premium screen is shown.
    // Otherwise the rows already loaded stay, paging stops for good and a dialog explains that
    // more profiles need a subscription.
    override fun showSubscriptionRequiredError() {
        if (adapter.isEmpty()) {
            emptyView.newEmpty(R.string.profilelistviewcontroller_vipcasetitle_label,
                               R.string.profilelistviewcontroller_vipcasemessage_label,
                               R.drawable.ic_vip_only,
                               R.string.profilelistviewcontroller_vipcasebuttontitle_label,
                               navigator::goToPremium)
        } else {
            endlessScroller.loadFinished()
            endlessScroller.detach()

            adapter.isFooterVisible = false
            navigator.showLoadMoreProfilesVipRequiredDialog()
        }
    }

    private fun loadInfo() {
        // LIKED_MEDIA and SEARCH lists fetch no owner info; they get a title built from an info
        // with isMe false instead.
        if ((config.type != WProfilesListType.LIKED_MEDIA) && (config.type != WProfilesListType.SEARCH)) {
            presenter.loadInfo()
        } else {
            showInfo(ProfilesListInfo("", isMe = false))
        }
    }

    // Chooses the empty-state texts, icon and optional action by list type. A null profilesFilter
    // means no search text, and most types then show their own icon, while a filtered list shows
    // the search icon and "no match" texts.
    private fun updateEmptyView() {
        if (adapter.isNotEmpty()) {
            return emptyView.content()
        }

        val profilesFilter = search
        when (config.type) {
            WProfilesListType.SEARCH -> {
                // SEARCH checks the raw box text; blank text gives the prompt to start searching,
                // anything else gives the no-results message.
                val isSearchBlank = searchInput?.text.isNullOrBlank()
                emptyView.newEmpty(titleResId = if (isSearchBlank) R.string.profilelistviewcontroller_profilesearchemptycasetitle_label else R.string.profilelistviewcontroller_searchprofilescasetitle_label,
                                   subtitleResId = if (isSearchBlank) R.string.profilelistviewcontroller_profilesearchemptycasemessage_label else R.string.profilelistviewcontroller_searchprofilescasemessage_label,
                                   drawableResId = R.drawable.ic_empty_search)
            }

            WProfilesListType.BLOCKED -> {
                val titleRes = if (profilesFilter == null) R.string.blockedprofileslistviewcontroller_emptylabeltext_empty else TODO("Add missing translations")
                val messageRes = if (profilesFilter == null) R.string.blockedprofileslistviewcontroller_emptylabelsubtitletext_empty else TODO("Add missing translations")
                val iconRes = if (profilesFilter == null) R.drawable.ic_empty_blocked else R.drawable.ic_empty_search

                emptyView.newEmpty(titleResId = titleRes, subtitleResId = messageRes, drawableResId = iconRes)
            }

            WProfilesListType.FAVORITES -> {
                val titleRes = if (profilesFilter == null) R.string.profilelistviewcontroller_myfavoritesemptycasetitle_label else R.string.profilelistviewcontroller_myfavoritessearchemptycasetitle_label
                val messageRes = if (profilesFilter == null) R.string.profilelistviewcontroller_myfavoritesemptycasemessage_label else R.string.profilelistviewcontroller_myfavoritessearchemptycasemessage_label
                val iconRes = if (profilesFilter == null) R.drawable.ic_empty_favorites else R.drawable.ic_empty_search

                emptyView.newEmpty(titleResId = titleRes, subtitleResId = messageRes, drawableResId = iconRes)
            }

            WProfilesListType.FOLLOWING -> {
                val titleRes = if (config.isMe) {
                    if (profilesFilter == null) R.string.profilelistviewcontroller_myfollowingemptycasetitle_label else R.string.profilelistviewcontroller_myfollowingsearchemptycasetitle_label
                } else {
                    if (profilesFilter == null) R.string.profilelistviewcontroller_othersfollowingsemptycasetitle_label else R.string.profilelistviewcontroller_othersfollowingssearchemptycasetitle_label
                }

                val messageRes = if (config.isMe) {
                    if (profilesFilter == null) R.string.profilelistviewcontroller_myfollowingemptycasemessage_label else R.string.profilelistviewcontroller_myfollowingsearchemptycasemessage_label
                } else {
                    if (profilesFilter == null) R.string.profilelistviewcontroller_othersfollowingsemptycasemessage_label else R.string.profilelistviewcontroller_othersfollowingssearchemptycasemessage_label
                }

                val iconRes = if (profilesFilter == null) R.drawable.ic_empty_following else R.drawable.ic_empty_search

                emptyView.newEmpty(titleResId = titleRes, subtitleResId = messageRes, drawableResId = iconRes)
            }

            WProfilesListType.FOLLOWERS -> {
                val titleRes = if (config.isMe) {
                    if (profilesFilter == null) R.string.profilelistviewcontroller_myfollowersemptycasetitle_label else R.string.profilelistviewcontroller_myfollowerssearchemptycasetitle_label
                } else {
                    if (profilesFilter == null) R.string.profilelistviewcontroller_othersfollowersemptycasetitle_label else R.string.profilelistviewcontroller_othersfollowerssearchemptycasetitle_label
                }

                val messageRes = if (config.isMe) {
                    if (profilesFilter == null) R.string.profilelistviewcontroller_myfollowersemptycasemessage_label else R.string.profilelistviewcontroller_myfollowerssearchemptycasemessage_label
                } else {
                    if (profilesFilter == null) R.string.profilelistviewcontroller_othersfollowersemptycasemessage_label else R.string.profilelistviewcontroller_othersfollowerssearchemptycasemessage_label
                }

                val iconRes = if (profilesFilter == null) R.drawable.ic_empty_followers else R.drawable.ic_empty_search

                // A follow button is offered only on another user's followers list with no search
                // filter; own lists and filtered lists show no action.
                val actionTextRes = if (!config.isMe && (profilesFilter == null)) R.string.profilelistviewcontroller_othersfollowersemptycaseaction_label else null
                val action = if (!config.isMe && (profilesFilter == null)) { { presenter.followProfile(config.ownerId) } } else null

                emptyView.newEmpty(titleRes, messageRes, iconRes, actionTextRes, action)
            }

            WProfilesListType.LIKED_MEDIA -> {
                val titleRes = if (profilesFilter == null) R.string.profilelistviewcontroller_likesemptycasetitle_label else R.string.profilelistviewcontroller_likessearchemptycasetitle_label
                val messageRes = if (profilesFilter == null) R.string.profilelistviewcontroller_likesemptycasemessage_label else R.string.profilelistviewcontroller_likessearchemptycasemessage_label
                val iconRes = if (profilesFilter == null) R.drawable.ic_empty_likes else R.drawable.ic_empty_search

                // The action label is set only without a filter, while the click handler is always
                // passed.
                val actionTextRes = if (profilesFilter == null) R.string.profilelistviewcontroller_likesemptycaseaction_label else null

                emptyView.newEmpty(titleRes, messageRes, iconRes, actionTextRes) { presenter.likeMedia(config.ownerId) }
            }
        }
    }

    // Hides the keyboard and reads the search box and sort tab on each call, so every page request
    // uses whatever those inputs hold at that moment.
    private fun loadProfiles(paging: Paging) {
        searchInput?.hideKeyboard()
        presenter.loadProfiles(search, sort, paging)
    }

    // A null lastId requests the first page; any id becomes a Paging.Next cursor.
    private fun loadProfiles(lastId: String? = null) = loadProfiles(lastId?.let { Paging.Next(lastId) } ?: Paging.First)

    // Every row uses the same layout; rows get the fragment's RowListener and the remove-button
    // flag fixed when the adapter was created.
    private class Adapter(private val showRemoveButton: Boolean, private val rowListener: RowListener) : HFRecyclerAdapter<WProfileListEntry>(footerLayout = R.layout.component_small_progress_bar) {
        init {
            setHasStableIds(false)
        }

        override fun viewType(item: WProfileListEntry, position: Int) = R.layout.list_item_new_profile_list

        override fun holder(parent: ViewGroup, viewType: Int) = Holder(parent, viewType, showRemoveButton, rowListener)

        override fun stableItemId(item: WProfileListEntry) = item.profileId.hashCode().toLong()
    }

    // Looks up its child views lazily and binds one WProfileListEntry, forwarding row and button
    // taps to RowListener.
    private class Holder(parent: ViewGroup, viewType: Int, private val showActionButton: Boolean, private val rowListener: RowListener) : RecyclerHolder<WProfileListEntry>(parent, viewType) {
        private val image: SimpleDraweeView by lazy { itemView.findViewById<SimpleDraweeView>(R.id.profileImage) }
        private val name: TextView by lazy { itemView.findViewById<TextView>(R.id.profileName) }
        private val distanceText: TextView by lazy { itemView.findViewById<TextView>(R.id.profileDistance) }
        private val action: View by lazy { itemView.findViewById<View>(R.id.removeButton) }

        private val imageSize by lazy { itemView.resources.getDimensionPixelSize(R.dimen.profiles_list_avatar_size) }
        private val measureFormatter by lazy { instance<MeasureFormatter>() }

        init {
            // Taps are ignored until an item is bound, and for items without a profileId.
            itemView.setOnClickListener { item?.let { it.profileId?.let { rowListener.onClick(it) } } }
            action.setOnClickListener { item?.let { it.profileId?.let { rowListener.onActionClick(it) } } }
        }

        override fun bind(item: WProfileListEntry) {
            super.bind(item)
            name.text = item.name

            val distance = item.distance

            // Own rows keep the distance view visible but empty. Other rows wrap the formatted
            // distance in the "away" string unless the formatter calls it very close. A null
            // distance makes the view invisible rather than gone, so the layout keeps its space.
            if (distance != null) {
                var distanceStr: CharSequence = measureFormatter.formatDistance(distance)

                if (item.isMe) {
                    distanceStr = ""
                } else {
                    if (!measureFormatter.distanceIsVeryClose(distance)) {
                        distanceStr = context.getString(R.string.distance_away, distanceStr)
                    }
                }

                distanceText.text = distanceStr
                distanceText.visible()
            } else {
                distanceText.invisible()
            }

            // The remove button never shows on the user's own row, even in lists that offer it.
            action.visibility = (showActionButton && !item.isMe).toVisibility()
            image.loadMedia(item.avatarId, WImageSize.THUMBNAIL, imageSize, imageSize)
        }

        /**
         * Cancelling here stops a slow image load from landing in a view that has been reused for
         * another profile.
         */
        override fun onViewRecycled() {
            image.cancelLoad()
        }
    }

    // Links the rows to the fragment: onClick opens the profile and onActionClick runs the list
    // type's remove action.
    private interface RowListener {
        fun onClick(profileId: String)
        fun onActionClick(profileId: String)
    }
}
