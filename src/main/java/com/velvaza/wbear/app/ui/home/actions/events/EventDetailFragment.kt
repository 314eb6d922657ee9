/*
 * Shows one event's details: a header, optional website and ticket links, an attend toggle with a
 * counter, a horizontal list of notable attendants, and a party schedule made of header, entry and
 * divider rows, all under two pull-to-refresh layouts. A presenter built for the event id loads
 * data and reports back through the view callbacks. The first content received is copied into
 * `cache`, which then drives the click handlers and the in-place updates applied when register or
 * unregister results arrive, either from the presenter or as global events for this event id.
 * Listeners returning a `Closeable` are collected in `closeables`.
 */
package com.velvaza.wbear.app.ui.home.actions.events

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.github.salomonbrys.kodein.factory
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.extensions.cancelLoad
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.invisible
import com.velvaza.wbear.app.extensions.loadMedia
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.onRefresh
import com.velvaza.wbear.app.extensions.setCompoundDrawable
import com.velvaza.wbear.app.extensions.toVisibility
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.network.chat.WImageSize
import com.velvaza.wbear.app.widget.recyclerview.RecyclerAdapter
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder
import com.velvaza.wbear.app.widget.recyclerview.emptyHolder
import kotlinx.android.synthetic.main.fragment_event_detail.*
import java.io.Closeable

class EventDetailFragment : MvpFragment<EventDetailPresenter>(), EventDetailView {

    /**
     * Party rows report clicks through this; showContent implements it anonymously so rows reach
     * the presenter and navigator without holding the fragment.
     */
    private interface PartyListener {
        fun onHotspotClicked()
        fun onAttendButtonClicked(id: String, enabled: Boolean)
        fun onLocationClicked(name: String,
                              latitude: Double?,
                              longitude: Double?,
                              address: String?)
    }

    /**
     * Falls back to an empty string when the argument is absent; the same id keys the presenter
     * factory and filters global events.
     */
    private val eventId by lazy { requireArguments().getString("ARG_EVENT_ID", "") }
    /**
     * Both layouts always get the same refreshing state; filled per view in onViewCreated.
     */
    private val refreshLayouts = ArrayList<SwipeRefreshLayout>()

    /**
     * Null means no content has been shown yet, which switches loading and timeout feedback to the
     * full-screen emptyView. As a fragment field it outlives the view, so a recreated view is
     * filled from it without a new load.
     */
    private var cache: EventDetailViewModel? = null

    private var attendantsAdapter: AttendantsAdapter? = null
    private var partiesAdapter: PartiesAdapter? = null

    /**
     * Target height in pixels for the header image, paired with the image's measured width in
     * showContent.
     */
    val imageSize by lazy {
        resources.getDimensionPixelSize(R.dimen.event_image_height)
    }

    override fun layoutResId(): Int = R.layout.fragment_event_detail

    override fun onCreatePresenter(): EventDetailPresenter {
        // The Kodein factory takes the event id as its argument; onCreate is called with this
        // fragment before the presenter is returned.
        return factory<String, EventDetailPresenter>().invoke(eventId).apply { onCreate(this@EventDetailFragment) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restores the title on a recreated view; still null on the very first creation.
        appBarTitle = cache?.name

        viewPager.setTitles(R.array.event_detail_tabs)
        tabs.setupWithViewPager(viewPager)

        // Ignored until content is cached; the icon and counter only change later, when
        // showRegisterSuccess or showUnregisterSuccess runs.
        closeables.add(attendButton.onClick {
            cache?.let {
                if (it.attending) {
                    presenter.unregister()
                } else {
                    presenter.register()
                }
            }
        })

        // Does nothing when the URL is null; showContent already hides the button when it is
        // blank.
        closeables.add(websiteButton.onClick {
            cache?.let {
                it.web?.let {
                    navigator.openWebInBrowser(it, websiteButton.text)
                }
            }
        })

        closeables.add(ticketsButton.onClick {
            cache?.let {
                it.ticketsUrl?.let {
                    navigator.openWebInBrowser(it, ticketsButton.text)
                }
            }
        })

        refreshLayouts.add(refreshLayout1)
        refreshLayouts.add(refreshLayout2)
        // Clears the list when the closeables are closed, so a later view adds fresh layouts
        // instead of piling onto old ones.
        closeables.add(Closeable { refreshLayouts.clear() })
        // Each onRefresh returns a Closeable; both layouts trigger fetchEvent, while the first
        // display uses loadEvent.
        closeables.addAll(refreshLayouts.map { refreshLayout ->
            refreshLayout.onRefresh {
                presenter.fetchEvent()
            }
        })

        // No item animator, so notifyItemChanged from modifyParty rebinds rows without a change
        // animation.
        notableAttendantsRecyclerView.itemAnimator = null
        notableAttendantsRecyclerView.layoutManager = LinearLayoutManager(context,
                                                                          RecyclerView.HORIZONTAL,
                                                                          false)

        partiesRecyclerView.itemAnimator = null
        partiesRecyclerView.layoutManager = LinearLayoutManager(context)

        // Cached content is re-rendered directly; only a view with nothing cached asks the
        // presenter to load.
        cache?.let {
            showContent(it)
        } ?: presenter.loadEvent()
    }

    override fun onGlobalEventReceived(event: WGlobalEvent) {
        super.onGlobalEventReceived(event)

        when {
            // Events for other event ids fall through and are ignored; matching ones reuse the
            // same handlers the presenter calls.
            event is WGlobalEvent.EventEvent && event.eventId == eventId -> when (event) {
                is WGlobalEvent.EventEvent.RegisterToEvent -> showRegisterSuccess()

                is WGlobalEvent.EventEvent.UnregisterFromEvent -> showUnregisterSuccess()

                is WGlobalEvent.EventEvent.RegisterToParty -> showRegisterToPartySuccess(event.partyId)

                is WGlobalEvent.EventEvent.UnregisterFromParty -> showUnregisterFromPartySuccess(event.partyId)
            }
        }
    }

    override fun showLoading() {
        // First load shows the full-screen loader; later loads keep the old content and only spin
        // both refresh indicators.
        if (cache == null) {
            emptyView.loading()
        } else {
            refreshLayouts.forEach { it.isRefreshing = true }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showContent(content: EventDetailViewModel) {
        // The copy is what the register and unregister handlers mutate, and what the attend button
        // reads.
        this.cache = content.copy()

        appBarTitle = content.name

        eventImage.loadMedia(content.mediaId, WImageSize.FULL, eventImage.measuredWidth, imageSize)

        eventTitle.text = content.title
        eventDescription.text = content.description
        eventTag.text = "#${content.tag}"

        // Blank counts as missing. Example: web "x", tickets " " makes hasWeb true and hasTickets
        // false, so the bar shows with only the website button.
        val hasWeb = !content.web.isNullOrBlank()
        val hasTickets = !content.ticketsUrl.isNullOrBlank()
        if (hasWeb || hasTickets) {
            linksBar.visible()

            websiteButton.visibility = hasWeb.toVisibility()
            ticketsButton.visibility = hasTickets.toVisibility()
        } else {
            linksBar.gone()
        }

        // Both adapters are rebuilt on every showContent, so any earlier local edits are replaced
        // by the new data.
        attendantsAdapter = AttendantsAdapter(content.notableAttendants) {
            navigator.goToProfile(it.profileId)
        }
        notableAttendantsRecyclerView.adapter = attendantsAdapter

        partiesAdapter = PartiesAdapter(content.parties, object : PartyListener {
            override fun onHotspotClicked() {
                navigator.goToHotspotInfo()
            }

            override fun onAttendButtonClicked(id: String, enabled: Boolean) {
                if (enabled) {
                    presenter.registerToParty(id)
                } else {
                    presenter.unregisterFromParty(id)
                }
            }

            override fun onLocationClicked(name: String,
                                           latitude: Double?,
                                           longitude: Double?,
                                           address: String?) {
                if (latitude != null && longitude != null) {
                    navigator.goToLocation(latitude, longitude, name)
                } else if (address != null) {
                    navigator.goToLocation(address)
                }
            }
        })
        partiesRecyclerView.adapter = partiesAdapter

        // Runs after cache is set, so the icon and count reflect this content.
        updateAttendantsButtons()

        emptyView.content()
        refreshLayouts.forEach { it.isRefreshing = false }
    }

    override fun showTimeoutError() {
        // Without cached content the error fills the screen with a retry button; otherwise a
        // snackbar with retry keeps the old content visible.
        if (cache == null) {
            emptyView.error(R.string.global_timeout_alert, R.string.global_retrybutton_label) {
                presenter.fetchEvent()
            }
        } else {
            showSnackbar(R.string.global_timeout_alert) {
                setAction(R.string.global_retrybutton_label) {
                    presenter.fetchEvent()
                }
            }
        }

        refreshLayouts.forEach { it.isRefreshing = false }
    }

    /**
     * Example: count 12, not attending, becomes 13 and attending with the remove icon. Removing
     * any existing entry first keeps the active profile from appearing twice before it is inserted
     * at position 0.
     */
    override fun showRegisterSuccess() {
        val cache = cache ?: return

        cache.attendantsCount += 1
        cache.attending = true
        updateAttendantsButtons()

        removeFromAttendants()
        attendantsAdapter?.add(0, AttendantViewModel(cache.activeProfileId, cache.activeProfileAvatarId))
    }

    /**
     * Only the cached counter and flag change; no refetch happens.
     */
    override fun showUnregisterSuccess() {
        val cache = cache ?: return

        cache.attendantsCount -= 1
        cache.attending = false
        updateAttendantsButtons()

        removeFromAttendants()
    }

    /**
     * Does nothing if no Entry with this id is in the current adapter.
     */
    override fun showRegisterToPartySuccess(id: String) {
        modifyParty(id) { party ->
            party.attending = true
            party.attendantsCount += 1
        }
    }

    override fun showUnregisterFromPartySuccess(id: String) {
        modifyParty(id) { party ->
            party.attending = false
            party.attendantsCount -= 1
        }
    }

    /**
     * Matches on the cached active profile id and removes only the first match.
     */
    private fun removeFromAttendants() {
        val adapter = attendantsAdapter ?: return

        val index = adapter.indexOfFirst { it.profileId == cache?.activeProfileId }
        if (index != -1) {
            adapter.removeAt(index)
        }
    }

    private fun updateAttendantsButtons() {
        val cache = cache ?: return

        // The icon shows the action the next click will take: add when not attending, remove when
        // attending.
        attendButton.setImageResource(if (!cache.attending) {
            R.drawable.ic_add_me_primary_color
        } else {
            R.drawable.ic_remove_me_primary_color
        })
        attendantsText.text = "${cache.attendantsCount}"
    }

    /**
     * Header and Divider rows are skipped by the safe cast; the matching Entry is mutated in place
     * and only its position is rebound.
     */
    private inline fun modifyParty(id: String, block: (EventPartyViewModel.Entry) -> Unit) {
        val adapter = partiesAdapter ?: return

        val index = adapter.indexOfFirst { (it as? EventPartyViewModel.Entry)?.id == id }
        if (index != -1) {
            val item = adapter[index] as? EventPartyViewModel.Entry ?: return

            block(item)
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * toMutableList gives the adapter its own list, so add and removeAt do not touch the view
     * model's list.
     */
    private class AttendantsAdapter(list: List<AttendantViewModel>,
                                    val listener: (AttendantViewModel) -> Unit) : RecyclerAdapter<AttendantViewModel>(list.toMutableList()) {

        override fun viewTypeFor(item: AttendantViewModel, position: Int): Int = R.layout.list_item_attendant

        override fun createHolder(parent: ViewGroup, viewType: Int): AttendantHolder = AttendantHolder(parent, viewType, listener)
    }

    private class AttendantHolder(parent: ViewGroup,
                                  viewType: Int,
                                  val listener: (AttendantViewModel) -> Unit) : RecyclerHolder<AttendantViewModel>(parent,
                                                                                                                   viewType) {

        val avatar by lazy { itemView.findViewById<SimpleDraweeView>(R.id.avatar) }

        /**
         * Square size used for both dimensions of the thumbnail request.
         */
        val avatarSize by lazy {
            resources.getDimensionPixelSize(R.dimen.activity_list_height)
        }

        init {
            itemView.setOnClickListener {
                // item can be null, for example before the first bind, and then the click is
                // dropped.
                item?.let { listener(it) }
            }
        }

        override fun bind(item: AttendantViewModel) {
            super.bind(item)

            // A missing avatar id hides the image but keeps its space in the row.
            item.avatarId?.let {
                avatar.visible()

                avatar.loadMedia(it, WImageSize.THUMBNAIL, avatarSize, avatarSize)
            } ?: avatar.invisible()
        }

        /**
         * Cancels a pending load so a recycled row does not receive the previous attendant's
         * avatar.
         */
        override fun onViewRecycled() {
            avatar.cancelLoad()
        }
    }

    private class PartiesAdapter(list: List<EventPartyViewModel>,
                                 val listener: PartyListener) : RecyclerAdapter<EventPartyViewModel>(list.toMutableList()) {

        private companion object {
            /**
             * Layout ids serve as view types, so createHolder maps the same constants back to
             * holders.
             */
            val VIEW_TYPE_HEADER = R.layout.list_item_party_header
            val VIEW_TYPE_ENTRY = R.layout.list_item_party_entry
            val VIEW_TYPE_DIVIDER = R.layout.list_item_party_divider
        }

        override fun viewTypeFor(item: EventPartyViewModel, position: Int): Int = when (item) {
            is EventPartyViewModel.Header -> VIEW_TYPE_HEADER
            is EventPartyViewModel.Entry -> VIEW_TYPE_ENTRY
            // Divider is matched by equality rather than by type; anything unmapped throws.
            EventPartyViewModel.Divider -> VIEW_TYPE_DIVIDER
            else -> throw IllegalStateException("Unmapped item = $item")
        }

        override fun createHolder(parent: ViewGroup,
                                  viewType: Int): RecyclerHolder<out EventPartyViewModel> = when (viewType) {
            VIEW_TYPE_HEADER -> HeaderHolder(parent, viewType)

            VIEW_TYPE_ENTRY -> PartyHolder(parent, viewType, listener)

            // Divider rows need no binding, so a plain holder is enough.
            VIEW_TYPE_DIVIDER -> emptyHolder(parent, viewType)

            else -> throw IllegalStateException("Unmapped view type = $viewType")
        }
    }

    private class HeaderHolder(parent: ViewGroup,
                               viewType: Int) : RecyclerHolder<EventPartyViewModel.Header>(parent,
                                                                                           viewType) {

        val text by lazy { itemView.findViewById<TextView>(R.id.text) }

        override fun bind(item: EventPartyViewModel.Header) {
            super.bind(item)

            text.text = item.formattedDate
        }
    }

    private class PartyHolder(parent: ViewGroup,
                              viewType: Int,
                              val listener: PartyListener) : RecyclerHolder<EventPartyViewModel.Entry>(parent,
                                                                                                       viewType) {

        val hour by lazy { itemView.findViewById<TextView>(R.id.partyHour) }
        val name by lazy { itemView.findViewById<TextView>(R.id.partyName) }
        val description by lazy { itemView.findViewById<TextView>(R.id.partyDescription) }
        val address by lazy { itemView.findViewById<TextView>(R.id.partyAddress) }
        val hotspotButton by lazy { itemView.findViewById<ImageView>(R.id.partyHotspotButton) }
        val attendButton by lazy { itemView.findViewById<ImageView>(R.id.partyAttendButton) }
        val divider by lazy { itemView.findViewById<View>(R.id.divider) }

        init {
            // Hotspot clicks do not depend on the bound item and always open the hotspot info.
            hotspotButton.setOnClickListener { listener.onHotspotClicked() }

            address.setCompoundDrawable(R.drawable.ic_party_location)
            address.setOnClickListener {
                item?.let {
                    listener.onLocationClicked(it.name, it.latitude, it.longitude, it.address)
                }
            }

            attendButton.setOnClickListener {
                item?.let {
                    // Sends the desired new state, the negation of attending; the fragment maps
                    // true to register and false to unregister.
                    listener.onAttendButtonClicked(it.id, !it.attending)
                }
            }
        }

        override fun bind(item: EventPartyViewModel.Entry) {
            super.bind(item)

            // Hides the divider for the entry whose own index is 0.
            divider.visibility = (item.index != 0).toVisibility()

            hour.text = item.formattedDate
            name.text = item.name
            address.text = item.formattedAddress
            description.text = item.description

            description.visibility = (!item.description.isNullOrBlank()).toVisibility()
            // Visibility follows the raw address, while the shown text is formattedAddress.
            address.visibility = (!item.address.isNullOrBlank()).toVisibility()

            hotspotButton.setImageResource(if (item.hotspot) R.drawable.ic_hotspot_on else R.drawable.ic_hotspot_off)

            // Attended parties show the remove icon fully opaque; others show the add icon dimmed
            // to 0.35.
            if (item.attending) {
                attendButton.setImageResource(R.drawable.ic_remove_me_primary_color)
                attendButton.alpha = 1.0f
            } else {
                attendButton.setImageResource(R.drawable.ic_add_me_primary_color)
                attendButton.alpha = 0.35f
            }
        }
    }
}
