/*
 * Shows two tabbed lists for a private album: profiles that asked for access and profiles that
 * already have it. A presenter loads a PrivateViewersViewModel and hands it to showContent, which
 * builds one Adapter per list around a single shared Listener that sends taps to navigation or to
 * presenter actions on the current albumId. The presenter then reports results (denied, unlocked,
 * revoked, hidden), which edit the adapters in place and mirror the change into the cached model.
 * onViewCreated can then redraw a recreated view from that cache without loading again. albumId
 * and both adapters are lateinit and set only in showContent, so every action callback expects
 * content to have been shown first.
 */
package com.velvaza.wbear.app.ui.home.actions

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.addVerticalSpaceBetweenItems
import com.velvaza.wbear.app.extensions.cancelLoad
import com.velvaza.wbear.app.extensions.invisible
import com.velvaza.wbear.app.extensions.loadMedia
import com.velvaza.wbear.app.extensions.toggle
import com.velvaza.wbear.app.extensions.toVisibility
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.network.chat.WImageSize
import com.velvaza.wbear.app.widget.EmptyView
import com.velvaza.wbear.app.widget.recyclerview.RecyclerAdapter
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder
import com.velvaza.wbear.app.widget.viewpager.StaticViewPager
import com.google.android.material.tabs.TabLayout

class PrivateViewersFragment : MvpFragment<PrivateViewersPresenter>(), PrivateViewersView {

  /**
   * Holds the last model shown and outlives the view. Its requested and granted lists are edited
   * alongside the adapters so that a redraw from cache matches what was on screen.
   */
  private var cache: PrivateViewersViewModel? = null
  private lateinit var albumId: String
  private lateinit var requestAdapter: Adapter
  private lateinit var grantedAdapter: Adapter

  override fun onCreatePresenter(): PrivateViewersPresenter {
    return instance<PrivateViewersPresenter>().also { it.onCreate(this) }
  }

  override fun layoutResId(): Int {
    return R.layout.fragment_private_viewers
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    appBarTitle = getString(R.string.homeviewcontroller_privateviewers)

    requireView().findViewById<StaticViewPager>(R.id.viewPager).apply {
      pageMargin = this@PrivateViewersFragment.resources.getDimensionPixelSize(R.dimen.carousel_divider)
      setTitles(R.array.private_viewers_tabs)
    }
    requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(requireView().findViewById<StaticViewPager>(R.id.viewPager))

    val dividerHeight = resources.getDimensionPixelSize(R.dimen.list_divider_height)
    requireView().findViewById<RecyclerView>(R.id.requestList).apply {
      layoutManager = LinearLayoutManager(this@PrivateViewersFragment.context)
      addVerticalSpaceBetweenItems(dividerHeight)
    }

    requireView().findViewById<RecyclerView>(R.id.grantedList).apply {
      layoutManager = LinearLayoutManager(this@PrivateViewersFragment.context)
      addVerticalSpaceBetweenItems(dividerHeight)
    }

    // A cached model is redrawn straight away. Only when nothing is cached does the presenter get
    // asked to load.
    cache?.let(::showContent) ?: presenter.loadProfiles()
  }

  override fun showLoading() {
    requireView().findViewById<EmptyView>(R.id.requestEmptyView).loading()
    requireView().findViewById<EmptyView>(R.id.grantedEmptyView).loading()
  }

  override fun showContent(content: PrivateViewersViewModel) {
    cache = content
    albumId = content.albumId

    // Both adapters share this one listener. It reads the albumId field when a button is tapped,
    // not when the listener is built, so a later showContent call retargets it.
    val listener = object : Listener {
      override fun onClick(profileId: String) {
        navigator.goToProfile(profileId)
      }

      override fun onDeny(profileId: String) {
        presenter.denyAlbumAccess(albumId, profileId)
      }

      override fun onGrant(profileId: String) {
        presenter.unlockPrivateAlbum(albumId, profileId)
      }

      override fun onRevoke(profileId: String) {
        presenter.revokeAlbumAccess(albumId, profileId)
      }
    }

    requestAdapter = Adapter(content.requested, listener).also {
      requireView().findViewById<RecyclerView>(R.id.requestList).adapter = it
    }

    grantedAdapter = Adapter(content.granted, listener).also {
      requireView().findViewById<RecyclerView>(R.id.grantedList).adapter = it
    }

    requireView().findViewById<EmptyView>(R.id.requestEmptyView).content()
    requireView().findViewById<EmptyView>(R.id.grantedEmptyView).content()
  }

  /**
   * Both tabs show the same timeout message, and either retry button reloads the profiles for both
   * lists.
   */
  override fun showTimeoutError() {
    requireView().findViewById<EmptyView>(R.id.requestEmptyView).error(R.string.global_timeout_alert, R.string.global_retrybutton_label) {
      presenter.loadProfiles()
    }
    requireView().findViewById<EmptyView>(R.id.grantedEmptyView).error(R.string.global_timeout_alert, R.string.global_retrybutton_label) {
      presenter.loadProfiles()
    }
  }

  /**
   * A position of -1 means the id is not in this adapter, so calling this for a profile that sits
   * in only one list is harmless.
   */
  private fun removeProfile(adapter: Adapter, id: String) {
    val position = adapter.indexOfFirst { it.profileId == id }

    if (position != -1) {
      adapter.removeAt(position)
    }
  }

  override fun hideProfile(id: String) {
    removeProfile(requestAdapter, id)
    removeProfile(grantedAdapter, id)
  }

  /**
   * Only pending requests can be denied, so only the request adapter and the cached requested list
   * are touched. A profile that is no longer shown is ignored.
   */
  override fun showAlbumAccessDenied(profileId: String) {
    val position = requestAdapter.indexOfFirst { it.profileId == profileId }

    if (position == -1) {
      return
    }

    requestAdapter.removeAt(position)
    cache?.requested?.removeAll { it.profileId == profileId }
  }

  override fun showPrivateAlbumUnlocked(profileId: String) {
    val position = requestAdapter.indexOfFirst { it.profileId == profileId }

    if (position == -1) {
      return
    }

    // The same entry moves from the request list to the top of the granted list
    val entry = requestAdapter.removeAt(position).apply { granted = true }
    // Because viewTypeFor picks the layout from the granted flag, setting it before the insert
    // makes this row inflate the granted layout. Inserting at index 0 in both the adapter and the
    // cache keeps their order the same.
    grantedAdapter.add(0, entry)
    cache?.requested?.removeAll { it.profileId == profileId }
    cache?.granted?.add(0, entry)
  }

  override fun showAlbumAccessRevoked(profileId: String) {
    // The cache is cleaned before the lookup, so the cached granted list loses the profile even
    // when no matching row is on screen.
    cache?.granted?.removeAll { it.profileId == profileId }

    val position = grantedAdapter.indexOfFirst { it.profileId == profileId }

    if (position == -1) {
      return
    }

    grantedAdapter.removeAt(position)
  }

  /**
   * toMutableList gives each adapter its own list, so removing rows does not change the model's
   * lists. That is why the callbacks edit the cache separately.
   */
  private class Adapter(
      items: List<PrivateViewersViewModel.Entry>,
      val listener: Listener
  ) : RecyclerAdapter<PrivateViewersViewModel.Entry>(items.toMutableList()) {

    init {
      setHasStableIds(false)
    }

    /**
     * The layout resource id doubles as the view type. For example, granted = true yields the
     * granted row layout, which createHolder passes on to Holder for inflation.
     */
    override fun viewTypeFor(item: PrivateViewersViewModel.Entry, position: Int): Int {
      return if (item.granted) {
        R.layout.list_item_private_viewer_granted
      } else {
        R.layout.list_item_private_viewer_request
      }
    }

    override fun stableItemId(item: PrivateViewersViewModel.Entry): Long {
      // The hash of profileId is widened to a Long, so two different ids could produce the same
      // value.
      return item.profileId.hashCode().toLong()
    }

    override fun createHolder(parent: ViewGroup, viewType: Int): Holder {
      return Holder(parent, viewType, listener)
    }
  }

  private class Holder(
      parent: ViewGroup,
      viewType: Int,
      val listener: Listener
  ) : RecyclerHolder<PrivateViewersViewModel.Entry>(parent, viewType) {

    val image by lazy<SimpleDraweeView> { itemView.findViewById(R.id.profileImage) }
    val name by lazy<TextView> { itemView.findViewById(R.id.profileName) }
    val home by lazy<TextView> { itemView.findViewById(R.id.profileLocation) }
    /**
     * These button lookups are nullable and used with ?. so that a layout without a given button
     * is simply skipped.
     */
    val denyButton by lazy { itemView.findViewById<View?>(R.id.denyButton) }
    val grantButton by lazy { itemView.findViewById<View?>(R.id.grantButton) }
    val revokeButton by lazy { itemView.findViewById<View?>(R.id.revokeButton) }
    val imageSize by lazy { itemView.resources.getDimensionPixelSize(R.dimen.profiles_list_avatar_size) }

    init {
      // Listeners are attached once per holder and read item at click time. A recycled holder
      // therefore reports its current row's profileId, and taps before the first bind (null item)
      // do nothing.
      itemView.setOnClickListener { item?.profileId?.let(listener::onClick) }
      denyButton?.setOnClickListener { item?.profileId?.let(listener::onDeny) }
      grantButton?.setOnClickListener { item?.profileId?.let(listener::onGrant) }
      revokeButton?.setOnClickListener { item?.profileId?.let(listener::onRevoke) }
    }

    override fun bind(item: PrivateViewersViewModel.Entry) {
      super.bind(item)

      name.text = item.name
      home.text = item.home

      // The visibility is derived once from item.granted. The revoke button uses it directly and
      // the deny button uses its toggled form.
      val visibility = lazy { item.granted.toVisibility(false) }
      denyButton?.visibility = visibility.value.toggle(false)
      revokeButton?.visibility = visibility.value

      // Avatars load as thumbnails, with the avatar dimension used for both width and height. A
      // null avatarId hides the image view instead.
      item.avatarId?.let {
        image.visible()
        image.loadMedia(it, WImageSize.THUMBNAIL, imageSize, imageSize)
      } ?: image.invisible()
    }

    /**
     * Stops the image load tied to this holder when RecyclerView recycles it.
     */
    override fun onViewRecycled() {
      image.cancelLoad()
    }
  }

  /**
   * Each callback receives the profileId of the row that was tapped.
   */
  private interface Listener {
    fun onClick(profileId: String)
    fun onDeny(profileId: String)
    fun onGrant(profileId: String)
    fun onRevoke(profileId: String)
  }
}
