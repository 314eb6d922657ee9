/*
 * Shows a list of events that the presenter supplies, and keeps the last view model in memory so
 * that a re-created view re-renders it instead of loading again. Pulling to refresh and the retry
 * button both call presenter.loadEvents, which brings showLoading and then showContent or
 * showTimeoutError back through the EventListView methods. Register and unregister results come
 * either from the presenter or from global events, and they change a single row in place. The sort
 * menu mirrors cache.sortType, and entries are sorted locally in the adapter; because the menu may
 * be inflated before or after content arrives, both paths reapply the sort state.
 */
package com.velvaza.wbear.app.ui.home.actions.events

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.extensions.addVerticalSpaceBetweenItems
import com.velvaza.wbear.app.extensions.loadMedia
import com.velvaza.wbear.app.extensions.onRefresh
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.network.chat.WImageSize
import com.velvaza.wbear.app.widget.EmptyView
import com.velvaza.wbear.app.widget.recyclerview.RecyclerAdapter
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder

class EventListFragment : MvpFragment<EventListPresenter>(), EventListView {

  /**
   * The last content shown. It decides whether a new view reloads, and whether a timeout shows a
   * full-screen error or leaves the list visible.
   */
  private var cache: EventListViewModel? = null
  private var adapter: Adapter? = null

  private var sortButton: MenuItem? = null
  private var sortByDistance: MenuItem? = null
  private var sortByDate: MenuItem? = null

  override fun onCreatePresenter(): EventListPresenter =
      kodein.instance<EventListPresenter>().apply { onCreate(this@EventListFragment) }

  override fun layoutResId(): Int = R.layout.fragment_event_list
  override fun menuResId(): Int? = R.menu.event_list

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    appBarTitle = getString(R.string.eventscollectionviewcontroller_title)

    val spacing = requireContext().resources
        .getDimensionPixelSize(R.dimen.event_list_divider_height)

    requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
      layoutManager = LinearLayoutManager(this@EventListFragment.context)
      addVerticalSpaceBetweenItems(spacing)

      requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
        // The refresh listener's handle goes into closeables along with the fragment's other
        // registrations.
        closeables += onRefresh { presenter.loadEvents() }
      }

      // showContent returns Unit, so the elvis branch runs only when nothing is cached.
      cache?.let { showContent(it) }
          ?: presenter.loadEvents()
    }
  }

  override fun showLoading() {
    // The sort menu stays disabled until updateSort runs after content arrives.
    sortButton?.isEnabled = false
    // The full-screen loading state appears only when no rows are displayed; otherwise the
    // existing list stays and only the pull-to-refresh spinner shows.
    if (adapter == null || adapter!!.isEmpty()) {
      requireView().findViewById<EmptyView>(R.id.emptyView).loading()
    } else {
      requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
    }
  }

  override fun showContent(content: EventListViewModel) {
    cache = content
    // A new adapter is built for every result, from a mutable copy of content.entries, so later
    // sorting and row edits do not touch the view model's list.
    adapter = Adapter(content.entries, object : EventsClickListener {
      override fun onClick(event: EventListViewModel.Entry) {
        navigator.goToEvent(event.id)
      }

      override fun onAttendButtonClicked(event: EventListViewModel.Entry, selected: Boolean) {
        if (selected) {
          presenter.register(event.id)
        } else {
          presenter.unregister(event.id)
        }
      }

      override fun onAttendantsTextClicked(event: EventListViewModel.Entry) {
        navigator.goToEventAttendants(event.id)
      }
    })
    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    updateSort(content.sortType)

    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
      // While refreshing, the spinner stops only for network content and keeps spinning for
      // non-network content; with no refresh in progress, the placeholder switches to showing the
      // list.
      if (isRefreshing) isRefreshing = !content.fromNetwork
      else requireView().findViewById<EmptyView>(R.id.emptyView).content()
    }
  }

  override fun showTimeoutError() {
    // With cached rows on screen, a timeout only stops the spinner and the stale list stays
    // usable.
    if (cache == null) {
      requireView().findViewById<EmptyView>(R.id.emptyView)
          .error(R.string.global_timeout_alert, R.string.global_retrybutton_label) {
            presenter.loadEvents()
          }
    }
    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
  }

  override fun updateSort(newSort: EventListViewModel.SortType) {
    sortButton?.isEnabled = true
    sortByDistance?.isChecked = newSort == EventListViewModel.SortType.DISTANCE
    sortByDate?.isChecked = newSort == EventListViewModel.SortType.DATE
    // Storing the choice in cache means a re-created view or a newly built adapter sorts the same
    // way.
    cache?.sortType = newSort

    when (newSort) {
      EventListViewModel.SortType.DISTANCE -> adapter?.apply {
        // Lists of zero or one entry need no reordering, though the notify below still runs.
        if (size > 1) {
          sortBy { it.distance }
        }
      }
      EventListViewModel.SortType.DATE -> adapter?.apply {
        if (size > 1) {
          sortBy { it.startDate }
        }
      }
    }
    adapter?.notifyDataSetChanged()
  }

  override fun showRegisterSuccess(eventId: String) = modifyEvent(eventId) {
    // An entry with attendantsCount 4 becomes 5 and is marked attending; unregistering reverses
    // both.
    it.attending = true
    it.attendantsCount++
  }

  override fun showUnregisterSuccess(eventId: String) = modifyEvent(eventId) {
    it.attending = false
    it.attendantsCount--
  }

  // Finds the entry by id (or by mediaId when no id is given), applies block and refreshes that row.
  private inline fun modifyEvent(
      id: String? = null,
      mediaId: String? = null,
      block: (EventListViewModel.Entry) -> Unit
  ) {
    adapter?.let { adapter ->
      val index = adapter.indexOfFirst {
        // id takes priority over mediaId; the throw is reached only when the adapter has at least
        // one entry to test.
        if (id != null) it.id == id
        else if (mediaId != null) it.mediaId == mediaId
        else throw IllegalStateException("Both id and mediaId are null")
      }
      // An id that is not in the current list, for example after the list was replaced, is
      // ignored.
      if (index != -1) {
        block(adapter[index])
        adapter.notifyItemChanged(index)
      }
    }
  }

  /**
   * Returning true consumes the click; menu check marks change only when updateSort is called.
   */
  override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
    R.id.sort_distance -> {
      presenter.updateSort(EventListViewModel.SortType.DISTANCE)
      true
    }
    R.id.sort_date -> {
      presenter.updateSort(EventListViewModel.SortType.DATE)
      true
    }
    else -> super.onOptionsItemSelected(item)
  }

  override fun onMenuInflated(menu: Menu) {
    super.onMenuInflated(menu)
    sortButton = menu.findItem(R.id.action_sort)
    sortByDistance = menu.findItem(R.id.sort_distance)
    sortByDate = menu.findItem(R.id.sort_date)
    // Covers content that arrived before the menu existed, when updateSort found null menu items.
    cache?.sortType?.let { updateSort(it) }
  }

  override fun onGlobalEventReceived(event: WGlobalEvent) {
    super.onGlobalEventReceived(event)
    if (event is WGlobalEvent.EventEvent.RegisterToEvent) showRegisterSuccess(event.eventId)
    else if (event is WGlobalEvent.EventEvent.UnregisterFromEvent) showUnregisterSuccess(event.eventId)
  }

  private class Adapter(
      list: List<EventListViewModel.Entry>,
      val listener: EventsClickListener
  ) : RecyclerAdapter<EventListViewModel.Entry>(list.toMutableList()) {

    override fun createHolder(parent: ViewGroup, viewType: Int) =
        EventHolder(parent, viewType, listener)

    /**
     * Every row uses the same layout, and its resource id serves as the view type passed to
     * EventHolder.
     */
    override fun viewTypeFor(item: EventListViewModel.Entry, position: Int): Int =
        R.layout.list_item_event
  }

  class EventHolder(
      parent: ViewGroup,
      viewType: Int,
      val listener: EventsClickListener
  ) : RecyclerHolder<EventListViewModel.Entry>(parent, viewType) {

    val image by lazy { itemView.findViewById<SimpleDraweeView>(R.id.eventImage) }
    val name by lazy { itemView.findViewById<TextView>(R.id.eventName) }
    val location by lazy { itemView.findViewById<TextView>(R.id.eventLocation) }
    val duration by lazy { itemView.findViewById<TextView>(R.id.eventDuration) }
    val attendButton by lazy { itemView.findViewById<ImageView>(R.id.attendButton) }
    val attendants by lazy { itemView.findViewById<TextView>(R.id.attendantsText) }
    val tag by lazy { itemView.findViewById<TextView>(R.id.eventTag) }
    val imageSize by lazy { resources.getDimensionPixelSize(R.dimen.event_image_height) }

    init {
      // item is null until bind runs, so taps on an unbound holder are ignored.
      itemView.setOnClickListener { item?.let { listener.onClick(it) } }
      // selected is the inverse of the current state: an entry with attending false yields true,
      // which makes the listener call presenter.register.
      attendButton.setOnClickListener { item?.let { listener.onAttendButtonClicked(it, !it.attending) } }
    }

    override fun bind(item: EventListViewModel.Entry) {
      super.bind(item)

      name.text = item.name
      location.text = item.location
      duration.text = item.duration
      attendants.text = item.attendantsCount.toString()
      tag.text = "#${item.tag}"
      attendButton.setImageResource(
          if (item.attending) R.drawable.ic_remove_me
          else R.drawable.ic_add_me
      )
      // The image is requested at the view's current measured width and the fixed event image
      // height.
      image.loadMedia(item.mediaId, WImageSize.FULL, image.measuredWidth, imageSize)
    }
  }

  interface EventsClickListener {
    fun onClick(event: EventListViewModel.Entry)
    fun onAttendButtonClicked(event: EventListViewModel.Entry, selected: Boolean)
    fun onAttendantsTextClicked(event: EventListViewModel.Entry)
  }
}
