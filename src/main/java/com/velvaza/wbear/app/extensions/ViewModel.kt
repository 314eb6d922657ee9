/*
 * Converts network chat and event models into the view models the UI shows. Rooms treat the first
 * participant whose id differs from the active profile as the counterpart whose id, avatar and
 * name are shown. Messages are mapped by content kind, and location messages get a link and a map
 * image URL from the MapGenerator. Events get location and date text built through DateParser and
 * MeasureFormatter. Event parties are sorted, grouped by day and flattened into one list of
 * dividers, headers and entries.
 */
package com.velvaza.wbear.app.extensions

import com.velvaza.wbear.app.data.ChatViewModel
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.MeasureFormatter
import com.velvaza.wbear.app.data.MessageViewModel
import com.velvaza.wbear.app.data.RoomViewModel
import com.velvaza.wbear.app.network.MapGenerator
import com.velvaza.wbear.app.network.chat.WMessage
import com.velvaza.wbear.app.network.chat.WMessageContent
import com.velvaza.wbear.app.network.chat.WRoom
import com.velvaza.wbear.app.network.chat.WRoomType
import com.velvaza.wbear.app.ui.home.actions.events.AttendantViewModel
import com.velvaza.wbear.app.ui.home.actions.events.EventDetailViewModel
import com.velvaza.wbear.app.ui.home.actions.events.EventListViewModel
import com.velvaza.wbear.app.ui.home.actions.events.EventPartyViewModel
import com.velvaza.wbear.app.ui.home.actions.events.WAttendant
import com.velvaza.wbear.app.ui.home.actions.events.WDetailedEvent
import com.velvaza.wbear.app.ui.home.actions.events.WEvent
import com.velvaza.wbear.app.ui.home.actions.events.WParty
import java.util.Date

/**
 * first throws NoSuchElementException when no participant differs from activeProfileId, including
 * an empty participant list. Messages are sorted by date ascending before mapping, so the room
 * model lists them oldest first.
 */
fun WRoom.toRoomViewModel(mapGenerator: MapGenerator, activeProfileId: String) =
    participants.first { it.id != activeProfileId }.let { receiverProfile ->
        val isGroupRoom = type == WRoomType.GROUP

        RoomViewModel(
            id = id,
            profileId = receiverProfile.id,
            avatarId = receiverProfile.avatarId,
            name = receiverProfile.name,
            isGroup = isGroupRoom,
            messages = messages
                .sortedBy { it.date }
                .map { it.toMessageViewModel(mapGenerator) }
                .toMutableList(),
            unreadCount = unreadCount
        )
    }

/**
 * Same counterpart choice as toRoomViewModel, but messages keep the order the room holds them in,
 * without sorting.
 */
fun WRoom.toChatViewModel(mapGenerator: MapGenerator, activeProfileId: String) =
    participants.first { it.id != activeProfileId }.let { receiverProfile ->
        val isGroupRoom = this.type == WRoomType.GROUP
        // Group rooms show their own name when set, otherwise the other participant's name
        val name = (if (isGroupRoom) this.name else null) ?: receiverProfile.name

        ChatViewModel(
            roomId = id,
            profileId = receiverProfile.id,
            name = name,
            isGroup = isGroupRoom,
            messages = messages
                .map { it.toMessageViewModel(mapGenerator) }
                .toMutableList(),
            avatarId = receiverProfile.avatarId
        )
    }

/**
 * Binding content to a local val lets the when smart-cast it to each content subtype. Only the
 * location branch uses mapGenerator, passing the same latitude and longitude to both the link and
 * the image URL.
 */
fun WMessage.toMessageViewModel(mapGenerator: MapGenerator) =
    when (val content = content) {
        is WMessageContent.Text ->
            MessageViewModel.Text(
                id = id,
                roomId = roomId,
                date = date,
                status = status,
                text = content.text
            )
        is WMessageContent.Image ->
            MessageViewModel.Image(
                id = id,
                roomId = roomId,
                date = date,
                status = status,
                width = content.width,
                height = content.height,
                mediaId = content.id,
                file = content.file
            )
        is WMessageContent.Location ->
            MessageViewModel.Location(
                id = id,
                roomId = roomId,
                date = date,
                status = status,
                latitude = content.latitude,
                longitude = content.longitude,
                url = mapGenerator.newLink(content.latitude, content.longitude),
                imageUrl = mapGenerator.newMapImageUrl(content.latitude, content.longitude)
            )
    }

fun WEvent.toEntryViewModel(dateParser: DateParser, measureFormatter: MeasureFormatter) =
    EventListViewModel.Entry(
        id = id,
        mediaId = mediaId,
        name = name,
        tag = tag,
        location = buildString {
            // The location reads as the city alone, or as the city followed by the formatted
            // distance in parentheses, for example city plus " (" + formatted + ")", when distance
            // is non-null.
            append(city)

            distance?.let {
                val formattedDistance = measureFormatter.formatDistance(it)
                append(" ($formattedDistance)")
            }
        },
        duration = dateParser.formatDateRange(startDate, endDate, timezone),
        startDate = startDate,
        distance = distance,
        attendantsCount = attendantsCount,
        attending = attending
    )

/**
 * Attendants keep only their profile and avatar ids, and the active profile's id and avatar are
 * passed through so the detail screen can show the current user.
 */
fun WDetailedEvent.toDetailViewModel(
    dateParser: DateParser,
    measureFormatter: MeasureFormatter,
    activeProfileId: String,
    activeProfileAvatarId: String?
) = EventDetailViewModel(
    id = id,
    mediaId = mediaId,
    name = name,
    description = description,
    tag = tag,
    title = buildString {
        append(city)

        // Builds the same city and distance text as the list entry's location.
        distance?.let {
            val formattedDistance = measureFormatter.formatDistance(it)
            append(" ($formattedDistance)")
        }

        // title has two lines: location first, then the date range in the event's timezone.
        append("\n")
        append(dateParser.formatDateRange(startDate, endDate, timezone))
    },
    notableAttendants = notableAttendants.map(WAttendant::toViewModel),
    web = web,
    ticketsUrl = ticketsUrl,
    parties = parties.toViewModelList(dateParser),
    activeProfileId = activeProfileId,
    activeProfileAvatarId = activeProfileAvatarId,
    fromNetwork = fromNetwork,
    attendantsCount = attendantsCount,
    attending = attending
)

/**
 * Keeps only the profile and avatar ids of each attendant.
 */
private fun WAttendant.toViewModel() =
    AttendantViewModel(
        profileId = profileId,
        avatarId = avatarId
    )

// Groups parties by day; each day starts with a divider and a date header, and the list ends with a divider
private fun List<WParty>.toViewModelList(dateParser: DateParser) =
    sortedBy { it.startDate }
        .groupBy { dateParser.partyDateForGrouping(it.startDate, it.timezone) }
        .flatMap { (date, parties) ->
            listOf(EventPartyViewModel.Divider, toPartyHeaderViewModel(date, dateParser)) +
                    parties
                        .mapIndexed { index, party -> toEntryViewModel(party, index, dateParser) }
                        .sortedBy { it.startDate }
        }
        .plus(EventPartyViewModel.Divider)

/**
 * Each header carries the grouping key date and its text without the year. With parties on two
 * days the list reads Divider, Header, entries, Divider, Header, entries, Divider. With no parties
 * it is a single Divider.
 */
private fun toPartyHeaderViewModel(date: Date, dateParser: DateParser) =
    EventPartyViewModel.Header(
        date = date,
        formattedDate = dateParser.formatFullDateWithoutYear(date)
    )

/**
 * index is the party's position within its own day group, because mapIndexed runs per group. A day
 * with three parties gets 0, 1 and 2, and the next day starts again at 0.
 */
private fun toEntryViewModel(party: WParty, index: Int, dateParser: DateParser) =
    with(party) {
        EventPartyViewModel.Entry(
            id = id,
            name = name,
            description = description,
            startDate = startDate,
            endDate = endDate,
            formattedDate = buildString {
                // Start and end hours are both formatted in the party's own timezone, not the
                // device's.
                append(dateParser.formatHour(startDate, timezone))

                // A party without an end date shows only its start hour; otherwise the end hour
                // goes on a second line.
                endDate?.let { endDate ->
                    append("\n")
                    append(dateParser.formatHour(endDate, timezone))
                }
            },
            latitude = latitude,
            longitude = longitude,
            address = address,
            formattedAddress = buildString {
                append(venue)

                // With a null address only the venue is shown; otherwise the text is the venue, "
                // - ", then the address.
                address?.let { address ->
                    append(" - ")
                    append(address)
                }
            },
            hotspot = hotspot,
            index = index,
            attendantsCount = attendantsCount,
            attending = attending
        )
    }
