/*
 * Shows a paged list of activity items, loading more as the user scrolls and filling in profile
 * names in a later pass. The presenter reports back through showLoading, showContent and
 * showProfiles. showContent appends a page, then asks the presenter for the names of items whose
 * profileName is still null; showProfiles writes the returned nicknames into the matching items
 * and redraws. The endless scroller asks for the next page using the adapter size as the offset,
 * and it is detached once an empty page arrives. Holder builds each item's description once and
 * caches it on the model, loads the avatar and optional media thumbnails, and cancels those loads
 * when the row is recycled.
 */
package com.velvaza.wbear.app.ui.home

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.ActivityViewModel
import com.velvaza.wbear.app.data.WActivityContent.CommentMedia
import com.velvaza.wbear.app.data.WActivityContent.Follow
import com.velvaza.wbear.app.data.WActivityContent.LikeMedia
import com.velvaza.wbear.app.data.WActivityContent.RequestPrivateAlbum
import com.velvaza.wbear.app.data.WActivityContent.UnlockPrivateAlbum
import com.velvaza.wbear.app.data.WActivityContent.WatchingProfile
import com.velvaza.wbear.app.data.WProfile
import com.velvaza.wbear.app.extensions.addVerticalSpaceBetweenItems
import com.velvaza.wbear.app.extensions.cancelLoad
import com.velvaza.wbear.app.extensions.invisible
import com.velvaza.wbear.app.extensions.loadAvatar
import com.velvaza.wbear.app.extensions.loadMedia
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.network.chat.WImageSize
import com.velvaza.wbear.app.widget.EmptyView
import com.velvaza.wbear.app.widget.recyclerview.HFRecyclerAdapter
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder
import com.velvaza.wbear.app.widget.scroller.RecyclerViewEndlessScroller
import java.text.DateFormat
import kotlinx.android.synthetic.main.fragment_timeline.view.*

class TimelineFragment : MvpFragment<TimelinePresenter>(), TimelineView {

    override fun layoutResId() = R.layout.fragment_timeline

    // The adapter is a lazy fragment field, not part of the view, so it keeps its items when the
    // view is recreated; onViewCreated relies on this to choose between a fresh load and only
    // resolving missing names.
    internal val adapter by lazy {
        Adapter { item ->
            navigator.goToActivity(item.content)
        }
    }

    // The presenter comes from kodein and is handed this view through onCreate before it is
    // returned.
    override fun onCreatePresenter(): TimelinePresenter {
        return kodein.instance<TimelinePresenter>().also {
            it.onCreate(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarTitle = getString(R.string.quickactionviewcontroller_timelinebutton_label)
        val itemMargin = resources.getDimensionPixelSize(R.dimen.list_divider_height)
        requireView().recyclerView.addVerticalSpaceBetweenItems(itemMargin)
        requireView().recyclerView.layoutManager = LinearLayoutManager(context)
        requireView().recyclerView.adapter = adapter
        endlessScroller.attachTo(requireView().recyclerView)
        // A recreated view whose adapter already holds items skips reloading from the start and
        // only requests names that are still missing.
        if (adapter.isEmpty()) {
            presenter.loadTimeline()
        } else {
            loadPendingProfiles()
        }
    }

    // The scroller is detached from the recycler view of the view being destroyed; onViewCreated
    // attaches it again.
    override fun onDestroyView() {
        endlessScroller.detach()
        super.onDestroyView()
    }

    // The offset is the current adapter size, so with 20 items loaded the next request is
    // loadTimeline(20).
    private val endlessScroller by lazy {
        RecyclerViewEndlessScroller {
            presenter.loadTimeline(adapter.size.toLong())
        }
    }

    // On the first load the empty view shows its loading state; on later pages a progress footer
    // row is shown below the list instead.
    override fun showLoading() {
        if (adapter.isEmpty()) {
            requireView().emptyView.loading()
        } else {
            adapter.isFooterVisible = true
        }
    }

    // The first page swaps the empty view to content, and later pages hide the footer shown by
    // showLoading.
    override fun showContent(list: List<ActivityViewModel>) {
        if (adapter.isEmpty()) {
            requireView().emptyView.content()
        } else {
            adapter.isFooterVisible = false
        }

        // An empty page is taken as the end of the data, so the scroller detaches and stops
        // asking; otherwise loadFinished lets it trigger the next page.
        if (list.isEmpty()) {
            endlessScroller.detach()
        } else {
            adapter += list
            endlessScroller.loadFinished()
            loadPendingProfiles()
        }
    }

    // Each profile is checked against every item, so all items from one profile get its nickname;
    // the redraw is a full notifyDataSetChanged.
    override fun showProfiles(list: List<WProfile>) {
        // The destructuring takes the first and third components of WProfile as id and nickname.
        for ((id, _, nickname) in list) {
            for (item in adapter) {
                if (item.content.profileId == id) {
                    item.profileName = nickname
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    // The set removes duplicates, so three unnamed items from the same profile produce one
    // requested id.
    private fun loadPendingProfiles() {
        val pendingProfiles = adapter
                .filter { it.profileName == null }
                .map { it.content.profileId }
                .toSet()
        presenter.loadProfiles(pendingProfiles)
    }

    internal class Adapter(
            private val listener: (ActivityViewModel) -> Unit
    ) : HFRecyclerAdapter<ActivityViewModel>(
            footerLayout = R.layout.component_small_progress_bar
    ) {
        init {
            setHasStableIds(false)
        }

        override fun holder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(parent, viewType, listener)
        }

        /**
         * Every item uses the same row layout, so there is a single view type.
         */
        override fun viewType(item: ActivityViewModel, position: Int): Int {
            return R.layout.list_item_timeline
        }

        override fun stableItemId(item: ActivityViewModel): Long? {
            return item.id.hashCode().toLong()
        }
    }

    class Holder(
            parent: ViewGroup,
            viewType: Int,
            private val listener: (ActivityViewModel) -> Unit
    ) : RecyclerHolder<ActivityViewModel>(parent, viewType) {
        /**
         * Each view is looked up once per holder and reused across binds.
         */
        val avatar: SimpleDraweeView by lazy {
            itemView.findViewById<SimpleDraweeView>(R.id.avatar)
        }
        val media: SimpleDraweeView by lazy {
            itemView.findViewById<SimpleDraweeView>(R.id.media)
        }
        val profileName: TextView by lazy {
            itemView.findViewById<TextView>(R.id.profileName)
        }
        val description: TextView by lazy {
            itemView.findViewById<TextView>(R.id.description)
        }
        val icon: ImageView by lazy {
            itemView.findViewById<ImageView>(R.id.activityIcon)
        }
        /**
         * Medium date format for the holder context's locale, used in the description text.
         */
        private val dateParser: DateFormat by lazy {
            android.text.format.DateFormat.getMediumDateFormat(context)
        }
        private val imageSize: Int by lazy {
            itemView.resources.getDimensionPixelSize(R.dimen.timeline_image_size)
        }

        override fun bind(item: ActivityViewModel) {
            super.bind(item)
            profileName.text = item.profileName
            // The description is built only when the model has none and is then stored on it, so
            // later binds of the same item reuse the text. The when has no else branch, so it
            // compiles only while it covers every content type.
            if (item.description == null) {
                item.description = context.getString(
                        R.string.timeline_description_template,
                        context.getString(
                                when (item.content) {
                                    is Follow ->
                                        R.string.activitytableviewcell_startedfollowingyou_label
                                    is WatchingProfile ->
                                        R.string.activitytableviewcell_viewedyourprofile_label
                                    is LikeMedia ->
                                        R.string.activitytableviewcell_likedyourpost_label
                                    is CommentMedia ->
                                        R.string.activitytableviewcell_commentedonyourpost_label
                                    is RequestPrivateAlbum ->
                                        R.string.activitytableviewcell_requestedaccesstoyouralbum_label
                                    is UnlockPrivateAlbum ->
                                        R.string.activitytableviewcell_gaveyouaccesstoalbum_label
                                }),
                        dateParser.format(item.date)
                )
            }
            description.text = item.description
            avatar.loadAvatar(item.content.profileId, WImageSize.THUMBNAIL,
                    imageSize, imageSize)
            // Copied to a local so the null check smart-casts for loadMedia.
            val mediaId = item.mediaId
            if (mediaId != null) {
                media.visible()
                media.loadMedia(mediaId, WImageSize.THUMBNAIL,
                        imageSize, imageSize)
            } else {
                media.invisible()
            }
            // Holders are reused between rows with and without media, so the text views are
            // re-anchored on every bind.
            val hasMedia = mediaId != null
            profileName.adjustBounds(hasMedia)
            description.adjustBounds(hasMedia)
            icon.setImageResource(
                    when (item.content) {
                        is Follow -> R.drawable.ic_activity_follow
                        is WatchingProfile -> R.drawable.ic_activity_view
                        is LikeMedia -> R.drawable.ic_activity_like
                        is CommentMedia -> R.drawable.ic_activity_comment
                        is RequestPrivateAlbum -> R.drawable.ic_activity_album_request
                        is UnlockPrivateAlbum -> R.drawable.ic_activity_unlock_album
                    }
            )
        }

        init {
            // The click reads whichever item is bound at the moment of the click; before the first
            // bind item is null and the click does nothing.
            itemView.setOnClickListener {
                item?.let { listener(it) }
            }
        }

        /**
         * Cancels image loads started for the previous item so they are stopped before the view is
         * reused.
         */
        override fun onViewRecycled() {
            avatar.cancelLoad()
            media.cancelLoad()
        }

        // Text ends before the media thumbnail if shown, otherwise before the activity icon
        private fun View.adjustBounds(withMedia: Boolean) {
            val lp = layoutParams
            // Layout params of any other type are left unchanged, since START_OF applies only to
            // RelativeLayout.
            if (lp !is RelativeLayout.LayoutParams) {
                return
            }
            lp.addRule(RelativeLayout.START_OF,
                    if (withMedia) R.id.media else R.id.activityIcon)
        }
    }


}
