/*
 * Converts between app models and Gson JSON trees for the backend: the `...Request` functions
 * build request bodies from arguments, and the `...Response` functions read server replies back
 * into models. Most readers catch failures per item, report them through crashReporter and return
 * null, so callers such as `mapNotNull` drop bad entries instead of failing a whole list. Chat,
 * media, feed, list and notification readers read the active profile id from preferences to set
 * ownership flags, so the results depend on that preference being set at parse time. The
 * serialize/deserialize pairs turn comments, string lists, message content and attendants into
 * JSON strings and back, reusing the response readers.
 */
package com.velvaza.wbear.app.data

import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.error.ChatRoomParseError
import com.velvaza.wbear.app.extensions.removeNulls
import com.velvaza.wbear.app.extensions.toJsonArray
import com.velvaza.wbear.app.mvp.Paging
import com.velvaza.wbear.app.network.chat.WChatEvent
import com.velvaza.wbear.app.network.chat.WChatEventType
import com.velvaza.wbear.app.network.chat.WChatSyncSlice
import com.velvaza.wbear.app.network.chat.WMessage
import com.velvaza.wbear.app.network.chat.WMessageContent
import com.velvaza.wbear.app.network.chat.WMessageContentType
import com.velvaza.wbear.app.network.chat.WMessageStatus
import com.velvaza.wbear.app.network.chat.WParticipant
import com.velvaza.wbear.app.network.chat.WRoom
import com.velvaza.wbear.app.network.chat.WRoomType
import com.velvaza.wbear.app.ui.home.WFeed
import com.velvaza.wbear.app.ui.home.WFeedType
import com.velvaza.wbear.app.ui.home.actions.WBlockedProfile
import com.velvaza.wbear.app.ui.home.actions.WNotificationSettings
import com.velvaza.wbear.app.ui.home.actions.WProfileListEntry
import com.velvaza.wbear.app.ui.home.actions.WProfilesListType
import com.velvaza.wbear.app.ui.home.actions.WSortType
import com.velvaza.wbear.app.ui.home.actions.events.WAttendant
import com.velvaza.wbear.app.ui.home.actions.events.WDetailedEvent
import com.velvaza.wbear.app.ui.home.actions.events.WEvent
import com.velvaza.wbear.app.ui.home.actions.events.WParty
import com.velvaza.wbear.app.ui.home.aroundme.WAroundMeFilters
import com.velvaza.wbear.app.ui.premium.WAdMedia
import com.velvaza.wbear.app.ui.premium.WConfig
import com.velvaza.wbear.app.ui.premium.WConfigProfile
import com.velvaza.wbear.app.ui.premium.WFeatures
import com.velvaza.wbear.app.ui.premium.WProduct
import com.velvaza.wbear.app.ui.premium.WProductDuration
import com.velvaza.wbear.app.ui.premium.WPurchase
import com.velvaza.wbear.app.ui.premium.WSettings
import com.velvaza.wbear.app.ui.premium.WSubscription
import com.velvaza.wbear.app.ui.premium.WSubscriptionStatus
import com.velvaza.wbear.app.ui.premium.WUserRole
import com.velvaza.wbear.app.util.logger.logD
import com.velvaza.wbear.app.util.logger.logE
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.Date

/**
 * One instance serves every request and response shape; preferences, dateParser and crashReporter
 * are its only state, and none of the functions keep anything between calls.
 */
class ModelParser(
        private val preferences: RxPreferences,
        private val dateParser: DateParser,
        private val crashReporter: CrashReporter) {

    companion object {
        /**
         * Sent as googleBillingApiVersion by getProductsRequest and used nowhere else in this
         * class.
         */
        private const val PLAY_BILLING_API_VERSION = 6
    }

    /**
     * Both values go into a flat JSON object as given, with no trimming or validation.
     */
    fun loginRequest(email: String, password: String): JsonObject {
        return JsonObject().apply {
            addProperty("email", email)
            addProperty("password", password)
        }
    }

    /**
     * The feed is sent by its id under "name"; paging adds at most one cursor key.
     */
    fun feedRequest(feed: WFeed, paging: Paging) = JsonObject().apply {
        addProperty("name", feed.id)

        // First adds no cursor, Previous sends its id as "to" and Next sends it as "from"; for
        // example, Paging.Next with id "m9" gives {"name": feedId, "from": "m9"}.
        when (paging) {
            Paging.First -> Unit
            is Paging.Previous -> addProperty("to", paging.id)
            is Paging.Next -> addProperty("from", paging.id)
        }
    }

    /**
     * Position and accuracy are always sent; the filter and lastActive keys are added only when
     * they carry something.
     */
    fun getNearRequest(
            location: WLocation, filters: WAroundMeFilters? = null, lastActiveInMinutes: Int? = null) = JsonObject().apply {
        add("position", location.toJson())
        addProperty("horizontalAccuracy", location.horizontalAccuracy)

        if (filters != null) {
            // The filter's own location goes under "reference", separate from the device position
            // above.
            filters.location?.let { add("reference", it.toJson()) }

            val hasOwnTags = !filters.ownTags.isEmpty()
            val hasSearchTags = !filters.searchTags.isEmpty()

            // The "filter" object is added only if at least one tag list is non-empty, so empty
            // filters never send an empty {} object.
            if (hasOwnTags || hasSearchTags) {
                // With ownTags ["a"] and no searchTags, this gives "filter": {"myTags": ["a"]} and
                // no "mySearch" key.
                val filterObject = JsonObject().also { filter ->
                    if (hasOwnTags) {
                        filter.add("myTags", filters.ownTags.toJsonArray())
                    }

                    if (hasSearchTags) {
                        filter.add("mySearch", filters.searchTags.toJsonArray())
                    }
                }

                add("filter", filterObject)
            }
        }

        // A null value omits the key entirely, while 0 is sent as "lastActive": 0.
        if (lastActiveInMinutes != null) {
            addProperty("lastActive", lastActiveInMinutes)
        }
    }

    /**
     * Same position and accuracy keys as getNearRequest, without filters.
     */
    fun updateLocationRequest(location: WLocation) = JsonObject().apply {
        add("position", location.toJson())
        addProperty("horizontalAccuracy", location.horizontalAccuracy)
    }

    /**
     * Only latitude and longitude go into this object; horizontalAccuracy is added by the callers
     * as a sibling key.
     */
    private fun WLocation.toJson() = JsonObject().apply {
        addProperty("latitude", latitude)
        addProperty("longitude", longitude)
    }

    fun getProfileRequest(profileId: String, fullProfile: Boolean = false) = JsonObject().apply {
        addProperty("profileId", profileId)
        addProperty("fullProfile", fullProfile)
    }

    fun watchingProfileRequest(profileId: String) = JsonObject().apply {
        addProperty("profileId", profileId)
    }

    /**
     * All ids go into one JSON array under the same "profileId" key that getProfileRequest uses
     * for a single string.
     */
    fun getProfilesRequest(ids: Iterable<String>, fullProfile: Boolean = false) = JsonObject().apply {
        add("profileId", ids.toJsonArray())
        addProperty("fullProfile", fullProfile)
    }

    fun profileRequest(profileId: String) = JsonObject().apply {
        addProperty("profileId", profileId)
    }

    fun nameRequest(name: String) = JsonObject().apply {
        addProperty("name", name)
    }

    /**
     * Gson's addProperty stores a null value as an explicit JSON null, so passing null sends
     * "description": null instead of leaving the key out; the same holds for homeRequest,
     * weightRequest, heightRequest and aboutMeRequest.
     */
    fun descriptionRequest(description: String?) = JsonObject().apply {
        addProperty("description", description)
    }

    fun homeRequest(location: String?) = JsonObject().apply {
        addProperty("location", location)
    }

    fun weightRequest(weight: Double?) = JsonObject().apply {
        addProperty("weight", weight)
    }

    fun heightRequest(height: Double?) = JsonObject().apply {
        addProperty("height", height)
    }

    /**
     * The date is formatted through dateParser.toIso8601, the same formatter used by
     * getTagsRequest, chatSyncRequest and serializeComment.
     */
    fun dateOfBirthRequest(date: Date) = JsonObject().apply {
        addProperty("dateOfBirth", dateParser.toIso8601(date))
    }

    fun aboutMeRequest(aboutMe: String?) = JsonObject().apply {
        addProperty("aboutMe", aboutMe)
    }

    /**
     * The exhaustive when maps each WTagType to its wire name, so adding an enum value makes this
     * fail to compile until it is mapped.
     */
    fun tagRequest(type: WTagType, tag: String) = JsonObject().apply {
        val typeString = when (type) {
            WTagType.MY_TAGS -> "myTags"
            WTagType.MY_SEARCH -> "mySearch"
        }
        addProperty("type", typeString)
        addProperty("tag", tag)
    }

    /**
     * A null date sends an empty object instead of a null "date" key.
     */
    fun getTagsRequest(date: Date?) = JsonObject().apply {
        if (date != null) {
            addProperty("date", dateParser.toIso8601(date))
        }
    }

    fun albumRequest(id: String) = JsonObject().apply {
        addProperty("albumId", id)
    }

    fun mediaRequest(id: String) = JsonObject().apply {
        addProperty("mediaId", id)
    }

    fun avatarRequest(id: String) = JsonObject().apply {
        addProperty("avatar", id)
    }

    /**
     * The comment id is sent as "UUID" with the new text as "content"; updateCommentRequest uses
     * "updatedContent" for the same text.
     */
    fun addCommentRequest(commentId: String, mediaId: String, text: String) = JsonObject().apply {
        addProperty("UUID", commentId)
        addProperty("mediaId", mediaId)
        addProperty("content", text)
    }

    fun updateCommentRequest(commentId: String, mediaId: String, text: String) = JsonObject().apply {
        addProperty("UUID", commentId)
        addProperty("mediaId", mediaId)
        addProperty("updatedContent", text)
    }

    fun removeCommentRequest(commentId: String, mediaId: String) = JsonObject().apply {
        addProperty("UUID", commentId)
        addProperty("mediaId", mediaId)
    }

    /**
     * Each cursor is optional on its own, so a call with both null sends {}.
     */
    fun chatSyncRequest(since: Date?, sequence: Int?) = JsonObject().apply {
        if (since != null) {
            addProperty("since", dateParser.toIso8601(since))
        }

        if (sequence != null) {
            addProperty("sequence", sequence)
        }
    }

    fun deleteRoomRequest(id: String) = JsonObject().apply {
        addProperty("chatRoomId", id)
    }

    fun deleteMessageRequest(id: String) = JsonObject().apply {
        addProperty("uuid", id)
    }

    /**
     * The type string is written explicitly per enum value instead of using the enum name; the
     * payload keys depend on the content subclass.
     */
    fun sendMessageRequest(messageId: String, roomId: String, content: WMessageContent) = JsonObject().apply {
        addProperty("uuid", messageId)
        addProperty("chatRoomId", roomId)
        addProperty("type", when (content.type) {
            WMessageContentType.TEXT -> "TEXT"
            WMessageContentType.LOCATION -> "LOCATION"
            WMessageContentType.IMAGE -> "IMAGE"
        })

        // For Image, only the server imageId and the dimensions are sent; the local file and hash
        // that serializeMessageContent stores are left out here.
        val payloadObject = JsonObject().also { payload ->
            when (content) {
                is WMessageContent.Text -> payload.addProperty("message", content.text)
                is WMessageContent.Location -> {
                    payload.addProperty("latitude", content.latitude)
                    payload.addProperty("longitude", content.longitude)
                }
                is WMessageContent.Image -> {
                    payload.addProperty("imageId", content.id)
                    payload.addProperty("width", content.width)
                    payload.addProperty("height", content.height)
                }
            }
        }

        add("payload", payloadObject)
    }

    /**
     * A non-null name makes a GROUP room, and null makes a CONVERSATION. Because name is the first
     * parameter, participant ids must follow an explicit name or null; createRoomRequest(null,
     * "a", "b") gives type CONVERSATION with participants ["a", "b"].
     */
    fun createRoomRequest(name: String? = null, vararg participantIds: String) = JsonObject().apply {
        if (name != null) {
            addProperty("type", "GROUP")
            addProperty("name", name)
        } else {
            addProperty("type", "CONVERSATION")
        }

        // The fold appends every vararg id to one JsonArray in the order given; with no ids this
        // sends an empty array.
        add("participants", participantIds.fold(JsonArray()) { arr, id -> arr.apply { add(id) } })
    }

    fun markMessageAsReadRequest(messageId: String, roomId: String) = JsonObject().apply {
        addProperty("uuid", messageId)
        addProperty("chatRoomId", roomId)
    }

    /**
     * Without an activity id the body is empty, so the server gets no "from" cursor.
     */
    fun activityRequest(fromActivityId: String? = null) = JsonObject().apply {
        if (fromActivityId != null) {
            addProperty("from", fromActivityId)
        }
    }

    /**
     * Denying, locking and unlocking all send the same albumId/profileId pair; only the endpoint
     * that receives the body tells them apart.
     */
    fun denyAlbumAccessRequest(albumId: String, profileId: String) = JsonObject().apply {
        addProperty("albumId", albumId)
        addProperty("profileId", profileId)
    }

    fun lockPrivateAlbumRequest(albumId: String, profileId: String) = JsonObject().apply {
        addProperty("albumId", albumId)
        addProperty("profileId", profileId)
    }

    fun unlockPrivateAlbumRequest(albumId: String, profileId: String) = JsonObject().apply {
        addProperty("albumId", albumId)
        addProperty("profileId", profileId)
    }

    /**
     * The platform is always sent as "Android" next to the push token.
     */
    fun deviceTokenRequest(token: String) = JsonObject().apply {
        addProperty("platform", "Android")
        addProperty("deviceToken", token)
    }

    /**
     * The reason text is always sent; the report target's id goes under a key picked by its type,
     * for example a MEDIA report with id "x1" adds "mediaId": "x1".
     */
    fun reportRequest(type: WReport, text: String) = JsonObject().apply {
        addProperty("reason", text)

        val key = when (type.type) {
            WReport.Type.PROFILE -> "profileId"
            WReport.Type.MEDIA -> "mediaId"
            WReport.Type.COMMENT -> "commentId"
        }
        addProperty(key, type.id)
    }

    /**
     * A null position sends an empty object.
     */
    fun eventFeedRequest(position: WLocation?) = JsonObject().apply {
        position?.let { add("position", it.toJson()) }
    }

    fun eventRequest(eventId: String) = JsonObject().apply {
        addProperty("eventId", eventId)
    }

    fun partyRequest(partyId: String) = JsonObject().apply {
        addProperty("partyId", partyId)
    }

    fun getConfigRequest() = JsonObject()

    /**
     * Unlike feedRequest, Previous maps to "newerThan" and Next to "olderThan", both carrying the
     * paging id.
     */
    fun paginatedRequest(paging: Paging, count: Int? = null) = JsonObject().apply {
        val olderMediaProperty = "olderThan"
        val newerMediaProperty = "newerThan"

        when (paging) {
            Paging.First -> Unit
            is Paging.Previous -> addProperty(newerMediaProperty, paging.id)
            is Paging.Next -> addProperty(olderMediaProperty, paging.id)
        }.also { /* enforce exhaustive 'when' */ }

        // The count goes under "count" here, while profilesListRequest sends the same idea as
        // "limit".
        count?.let { addProperty("count", it) }
    }

    /**
     * ownerId is sent only for follower, following and liked-media lists; for any other list type
     * it is ignored.
     */
    fun profilesListRequest(
            type: WProfilesListType, ownerId: String, paging: Paging, sort: WSortType? = null,
            search: String? = null, count: Int? = null) = JsonObject().apply {
        when (paging) {
            Paging.First -> Unit
            is Paging.Previous -> addProperty("to", paging.id)
            is Paging.Next -> addProperty("from", paging.id)
        }.also { /* exhaustive */ }

        // For FOLLOWING and FOLLOWERS, ownerId names whose list is wanted.
        if (type == WProfilesListType.FOLLOWING || type == WProfilesListType.FOLLOWERS) {
            addProperty("profileId", ownerId)
        }
        // For LIKED_MEDIA, ownerId is a media id instead of a profile id.
        if (type == WProfilesListType.LIKED_MEDIA) {
            addProperty("mediaId", ownerId)
        }

        // A sort is never sent with SEARCH lists, even when one is given.
        if (sort != null && type != WProfilesListType.SEARCH) {
            val sortByField = when (sort) {
                WSortType.DATE -> "date"
                WSortType.DISTANCE -> "distance"
                WSortType.NAME -> "name"
            }

            addProperty("sortBy", sortByField)
        }

        if (count != null) {
            addProperty("limit", count)
        }

        if (search != null) {
            addProperty("search", search)
        }
    }

    fun updateEmailRequest(newEmail: String) = JsonObject().apply {
        addProperty("email", newEmail)
    }

    fun updatePasswordRequest(newPassword: String) = JsonObject().apply {
        addProperty("password", newPassword)
    }

    /**
     * Only the billing API version is sent, taken from the companion constant.
     */
    fun getProductsRequest() = JsonObject().apply {
        addProperty("googleBillingApiVersion", PLAY_BILLING_API_VERSION)
    }

    fun checkCouponRequest(code: String) = JsonObject().apply {
        addProperty("voucherCode", code)
    }

    fun getAdsRequest() = JsonObject().apply {
        addProperty("name", "subscription")
    }

    fun getVideoStreamRequest(mediaId: String) = JsonObject().apply {
        addProperty("mediaId", mediaId)
    }

    /**
     * Builds {"receiptData": {"receipt": {order, package, product, time, token, autoRenewing},
     * "signature": ...}}, with the signature a sibling of the receipt object and not inside it.
     */
    fun uploadPurchaseReceiptRequest(token: WPurchase) = JsonObject().apply {
        val receiptObject = JsonObject().apply {
            val googleReceiptObject = JsonObject().apply {
                addProperty("orderId", token.orderId)
                addProperty("packageName", token.packageName)
                addProperty("productId", token.productId)
                addProperty("purchaseTime", token.purchaseTime)
                addProperty("purchaseToken", token.purchaseToken)
                addProperty("autoRenewing", token.autoRenewing)
            }

            add("receipt", googleReceiptObject)
            addProperty("signature", token.signature)
        }

        add("receiptData", receiptObject)
    }

    /**
     * The flag is nested as {"user": {"safeMode": enabled}}, the same path getConfigResponse reads
     * it back from under "settings".
     */
    fun updateSafeModeRequest(enabled: Boolean) = JsonObject().apply {
        val userObject = JsonObject().apply {
            addProperty("safeMode", enabled)
        }

        add("user", userObject)
    }

    /**
     * Reads a full profile, returning null on any failure. The _id, name and albums keys are
     * required, and a missing one throws inside the try; the other keys default to null, 0 or
     * false.
     */
    fun profileResponse(json: JsonObject, fullProfile: Boolean = false): WProfile? {
        return try {
            // Gson's get returns null for a missing key, so the non-null-safe `.asString` calls
            // here throw, and the catch turns that into a logged null.
            val profileId = json["_id"].asString

            // Tag lists and detailed information are optional nested objects; when one is absent,
            // every field read from it becomes null.
            val tagsField = json["tags"]?.asJsonObject
            val detailedInfo = json["detailedInformation"]?.asJsonObject

            WProfile(
                    id = profileId,
                    avatarId = json["avatar"]?.asNotEmptyString(),
                    name = json["name"].asString,
                    description = json["description"]?.asString,
                    distance = json["distance"]?.asDouble,
                    myTags = tagsField?.get("myTags")?.asJsonArray?.map { it.asString },
                    mySearch = tagsField?.get("mySearch")?.asJsonArray?.map { it.asString },
                    height = detailedInfo?.get("height")?.asDouble,
                    weight = detailedInfo?.get("weight")?.asDouble,
                    dateOfBirth = detailedInfo?.get("dateOfBirth")?.asString?.let(dateParser::from),
                    home = detailedInfo?.get("location")?.asString,
                    aboutMe = detailedInfo?.get("aboutMe")?.asString,
                    albums = albumsResponse(profileId, json["albums"].asJsonArray, fullProfile).requireNoNulls(),
                    followersCount = json["numberOfFollowers"]?.asInt ?: 0,
                    followingCount = json["numberOfFollowing"]?.asInt ?: 0,
                    isFollowedByMe = json["isFollowing"]?.asBoolean ?: false,
                    isFavorite = json["isFavorite"]?.asBoolean ?: false,
                    lastActive = json["lastActive"]?.asString?.let(dateParser::from),
                    connected = json["connected"]?.asBoolean ?: false)
        } catch (exception: Throwable) {
            // Catching Throwable also covers the IllegalArgumentException from requireNoNulls when
            // any album fails to parse, so one bad album discards the whole profile.
            crashReporter.log(exception, "Failed to parse profile: $json")
            null
        }
    }

    /**
     * An empty string becomes null, so an avatar of "" reads as no avatar.
     */
    private fun JsonElement.asNotEmptyString() = asString?.takeIf { it.isNotEmpty() }

    /**
     * fullProfile picks between the media-rich album reader and the id-only one; each returns null
     * for a bad album, which profileResponse then rejects.
     */
    private fun albumsResponse(profileId: String, array: JsonArray, fullProfile: Boolean = false) =
            array.map {
                if (fullProfile) {
                    fullAlbumResponse(profileId, it.asJsonObject)
                } else {
                    albumResponse(profileId, it.asJsonObject)
                }
            }

    /**
     * Reads an album with only its media ids; the owner id comes from the caller, not the JSON.
     */
    fun albumResponse(profileId: String, json: JsonObject): WAlbum? {
        return try {
            // Media entries without an "_id" are skipped by mapNotNull, and a missing "media"
            // array gives an empty list, but an entry that is not an object throws and fails the
            // album.
            WAlbum(
                    id = json["_id"].asString,
                    profileId = profileId,
                    isPublic = json["isPublic"].asBoolean,
                    mediaIds = json["media"]?.asJsonArray?.mapNotNull { it.asJsonObject?.get("_id")?.asString }
                            ?: emptyList())
        } catch (exception: Throwable) {
            crashReporter.log(exception, "Failed to parse album from profile $profileId: $json")
            null
        }
    }

    /**
     * Each viewer list is parsed on its own, dropping bad entries, while a missing album "_id"
     * throws straight to the caller because this function has no catch.
     */
    fun privateViewersResponse(json: JsonObject) = WPrivateViewers(
            albumId = json["_id"].asString,
            requested = parseViewers(json["requested"], this, "requestDate"),
            authorized = parseViewers(json["authorized"], this, "authorizeDate"))

    /**
     * The requested list reads its date from "requestDate" and the authorized list from
     * "authorizeDate"; a missing array becomes an empty list.
     */
    private fun parseViewers(element: JsonElement?, parser: ModelParser, dateField: String) =
            element?.asJsonArray
                    ?.mapNotNull {
                        // A bad entry is reported and dropped while the rest of the list is kept.
                        try {
                            WPrivateViewers.Entry(
                                    profileId = it.asJsonObject["profileId"].asString,
                                    date = parser.dateParser.from(it.asJsonObject[dateField].asString))
                        } catch (exception: Throwable) {
                            parser.crashReporter.log(exception, "Failed to parse private viewers entry: $it")
                            null
                        }
                    }
                    ?: emptyList()

    /**
     * Unlike albumResponse, this parses every media object in full; the album's own "_idProfile"
     * takes precedence over the caller's profileId.
     */
    private fun fullAlbumResponse(profileId: String, json: JsonObject): WAlbum? {
        return try {
            // Media that mediaResponse cannot parse are dropped, so mediaIds and medias always
            // match each other but can be shorter than the server's list.
            val mediaArray = json["media"]?.asJsonArray
                    ?.mapNotNull { mediaResponse(it.asJsonObject) }
                    ?: emptyList()

            WAlbum(
                    id = json["_id"].asString,
                    profileId = json["_idProfile"]?.asString ?: profileId,
                    isPublic = json["isPublic"].asBoolean,
                    mediaIds = mediaArray.map { it.id },
                    medias = mediaArray,
                    numberOfMedia = json["numberOfMedia"]?.asInt ?: 0,
                    granted = json["granted"]?.asBoolean ?: false,
                    authorized = json["authorized"]?.asJsonArray
                            ?.map { it.asJsonObject["profileId"].asString }
                            ?: emptyList(),
                    requested = json["requested"]?.asJsonArray
                            ?.map { it.asJsonObject["profileId"].asString }
                            ?: emptyList())
        } catch (exception: Throwable) {
            crashReporter.log(exception, "Failed to parse album: $json")
            null
        }
    }

    /**
     * Reads one media item with its comments. isMine is true only when "_idProfile" equals the
     * active profile id stored in preferences.
     */
    fun mediaResponse(json: JsonObject): WMedia? {
        return try {
            val profileId = json["_idProfile"].asString
            val activeProfileId = preferences.activeProfileId.source.get()
            // Comments that fail to parse are dropped, and numberOfComments below counts only the
            // ones that remain; with three comments of which one is broken, it becomes 2.
            val comments = json["comments"]?.asJsonArray?.map { commentResponse(it.asJsonObject) }?.filterNotNull() ?: emptyList()
            WMedia(
                    id = json["_id"].asString,
                    profileId = profileId,
                    container = WContainer(id = json["_idContainer"].asString, apiValue = json["container-type"].asString),
                    mediaType = json["media-type"].asString.let { WMediaType.parse(it) },
                    isMine = activeProfileId == profileId,
                    likedByMe = json["liked"]?.asBoolean ?: false,
                    numberOfLikes = json["reactions"]?.asJsonObject?.get("numberOfAll")?.asInt ?: 0,
                    comments = comments,
                    numberOfComments = comments.size,
                    createdAt = dateParser.from(json["_created_at"].asString))
        } catch (exception: Throwable) {
            crashReporter.log(exception, "Failed to parse media: $json")
            null
        }
    }

    /**
     * Catches Exception rather than Throwable, unlike profileResponse. The date is stored as epoch
     * milliseconds through Date.time, which serializeComment turns back into a Date.
     */
    private fun commentResponse(json: JsonObject): WComment? {
        return try {
            WComment(
                    id = json["UUID"].asString,
                    profileId = json["_idProfile"].asString,
                    text = json["content"].asString,
                    date = dateParser.from(json["date"].asString).time)
        } catch (exception: Exception) {
            crashReporter.log(exception, "Failed to parse comment: $json")
            null
        }
    }

    /**
     * Tag groups that fail to parse are dropped, and the rest are sorted by ascending "order"; for
     * example, orders 3, 1, 2 come out as 1, 2, 3.
     */
    fun tagsResponse(array: JsonArray) = array.mapNotNull {
        try {
            val json = it.asJsonObject
            WTagGroup(
                    id = json["_id"].asString,
                    name = json["name"].asString,
                    localized = json["localized"].asString,
                    tags = tagListResponse(json["tags"].asJsonArray),
                    order = json["order"].asInt
            )
        } catch (exception: Throwable) {
            crashReporter.log(exception, "Failed to parse tag group: $it")
            null
        }
    }
            .sortedBy { it.order }

    /**
     * Tags within a group are sorted by ascending "weight" after bad entries are dropped.
     */
    private fun tagListResponse(array: JsonArray) = array
            .mapNotNull {
                try {
                    val json = it.asJsonObject
                    WTag(
                            text = json["name"].asString,
                            localized = json["localized"].asString,
                            weight = json["weight"].asInt
                    )
                } catch (exception: Throwable) {
                    crashReporter.log(exception, "Failed to parse tag: $it")
                    null
                }
            }
            .sortedBy { it.weight }

    /**
     * Reads the required integer "code"; a missing key throws to the caller because there is no
     * catch.
     */
    fun codeResponse(json: JsonObject) = json["code"].asInt

    fun resetPasswordRequest(email: String) = JsonObject().apply {
        addProperty("email", email)
        // The universe value is the literal with its leading slash stripped by removePrefix.
        addProperty("universe", "/bear".removePrefix("/"))
    }

    fun deleteProfileRequest(id: String) = JsonObject().apply {
        addProperty("profileId", id)
    }

    fun getNotificationSettingsRequest() = JsonObject()

    /**
     * The events array is required, while lastEventDate and sequence are optional; each event that
     * chatEventResponse rejects is dropped and the slice is still returned.
     */
    fun chatSliceResponse(json: JsonObject): WChatSyncSlice? {
        return try {
            WChatSyncSlice(
                    lastEventDate = json["lastEventDate"]?.asString?.let(dateParser::from),
                    sequence = json["sequence"]?.asInt,
                    events = json["events"]
                            .asJsonArray
                            .mapNotNull { chatEventResponse(it.asJsonObject) })
        } catch (exception: Exception) {
            crashReporter.log(exception, "Failed to parse chat slice: $json")
            null
        }
    }

    /**
     * Turns one server event into a typed chat event. It returns null when no profile is active,
     * when a needed payload or id is missing, when the nested room or message fails to parse, or
     * when the type is unknown.
     */
    fun chatEventResponse(json: JsonObject): WChatEvent? {
        return try {
            // The active profile id is needed to check room membership and message ownership, so
            // no event can be parsed before a profile is active.
            val activeProfileId = preferences.activeProfileId.source.get() ?: return null
            // The payload is optional at this level, because DELETE_CHATROOM reads its room id
            // from the top-level "_idChatRoom" instead of a payload.
            val payload = json["payload"]?.asJsonObject

            WChatEvent(
                    date = dateParser.from(json["_created_at"].asString),
                    type = when (json["type"].asString) {
                        "CHATROOM_ADDED" -> WChatEventType.RoomAdded(chatRoomResponse(
                                payload ?: return null,
                                activeProfileId) ?: return null)
                        "CHATROOM_MODIFIED" -> {
                            WChatEventType.RoomChanged(chatRoomResponse(
                                    payload ?: return null,
                                    activeProfileId) ?: return null)
                        }

                        "MESSAGE_ADDED" -> WChatEventType.MessageAdded(chatMessageResponse(
                                payload ?: return null,
                                activeProfileId) ?: return null)

                        "DELETE_CHATROOM" -> WChatEventType.RoomDeleted(json["_idChatRoom"]?.asString ?: return null)

                        else -> {
                            // Unknown types are only logged at debug level and not sent to
                            // crashReporter, so new server event types are skipped quietly.
                            logD("Unrecognized chat event ${json["type"].asString}")
                            return null
                        }
                    })
        } catch (exception: Exception) {
            crashReporter.log(exception, "Failed to parse chat event: $json")
            null
        }
    }

    /**
     * Validates and reads a room, rejecting it with a logged and reported error when fewer than
     * two participants parse, when the active profile is not among them, or when the type is not
     * GROUP or CONVERSATION.
     */
    fun chatRoomResponse(json: JsonObject, activeProfileId: String): WRoom? {
        return try {
            val roomId = json["_id"].asString

            val participants = json["participants"]
                    .asJsonArray
                    .mapNotNull { chatRoomParticipantResponse(it.asJsonObject, roomId) }
            // Participants that failed to parse are already removed here, so a room the server
            // sent with two members, one of them malformed, is rejected.
            if (participants.size < 2) {
                val message = "Received a chat room that doesn't contain at least two participants: $json"
                logE(message)
                crashReporter.log(ChatRoomParseError(message))
                return null
            }

            if (!participants.map { it.id }.contains(activeProfileId)) {
                val message = "Received a chat room that doesn't contain the active user ($activeProfileId): $json"
                logE(message)
                crashReporter.log(ChatRoomParseError(message))
                return null
            }

            val roomType = when (json["type"].asString) {
                "GROUP" -> WRoomType.GROUP
                "CONVERSATION" -> WRoomType.CONVERSATION
                else -> {
                    val message = "Unrecognized room type ${json["type"].asString}"
                    logE(message)
                    crashReporter.log(ChatRoomParseError(message))
                    return null
                }
            }

            // Only GROUP rooms keep a name; a CONVERSATION has a null name even if the server
            // sends one.
            val roomName = if (roomType != WRoomType.CONVERSATION) {
                json["name"]?.asString
            } else {
                null
            }

            val initialMessageId = json["firstMessageId"]?.asString

            // first cannot throw here, because the membership check above already returned null
            // when the active profile was missing.
            val activeParticipant = participants.first { it.id == activeProfileId }
            val activeParticipantPrivileges = activeParticipant.privileges
            val lastReadMessageId = activeParticipant.lastReading?.itemId

            // The last message is parsed as a complete chat event through chatEventResponse, so it
            // needs its own _created_at, type and payload, and only a MESSAGE_ADDED event yields a
            // message; anything else leaves the room with no messages.
            val lastMessageEvent = json["lastMessage"]?.asJsonObject?.let { chatEventResponse(it) }
            val lastMessage = (lastMessageEvent?.type as? WChatEventType.MessageAdded)?.message
            val messages = if (lastMessage == null) {
                emptyList()
            } else {
                listOf(lastMessage)
            }

            // unreadCount is always 0 when built here, and messages holds at most the single last
            // message.
            WRoom(
                    id = roomId,
                    name = roomName,
                    type = roomType,
                    participants = participants,
                    messages = messages,
                    lastMessage = lastMessage,
                    privileges = activeParticipantPrivileges,
                    firstMessageId = initialMessageId,
                    lastReadItemId = lastReadMessageId,
                    unreadCount = 0)
        } catch (exception: Exception) {
            crashReporter.log(exception, "Failed to parse chat room: $json")
            null
        }
    }

    /**
     * Reads one participant; only _idProfile and joiningDate are required, a missing name becomes
     * "", and the read and delivery markers are optional.
     */
    private fun chatRoomParticipantResponse(json: JsonObject, roomId: String): WParticipant? {
        return try {
            WParticipant(
                    id = json["_idProfile"].asString,
                    roomId = roomId,
                    avatarId = json["avatar"]?.asString,
                    name = json["name"]?.asString ?: "",
                    joiningDate = dateParser.from(json["joiningDate"].asString),
                    lastReading = create(json, "lastRead"),
                    lastDelivery = create(json, "lastDelivered"),
                    privileges = when (json["privileges"]?.asString) {
                        "member" -> WParticipant.Privilege.MEMBER
                        "admin" -> WParticipant.Privilege.ADMIN
                        null -> WParticipant.Privilege.NOT_APPLICABLE
                        else -> WParticipant.Privilege.NOT_APPLICABLE
                    })
        } catch (exception: Exception) {
            crashReporter.log(exception, "Failed to parse chat room participant: $json")
            null
        }
    }

    // Builds the interaction only when the message id and both dates are present
    private fun create(json: JsonObject, field: String): WParticipant.ItemInteraction? {
        // The field prefix picks the keys; for example "lastRead" reads lastReadMessageId,
        // lastReadMessageDate and lastReadDate.
        val messageId = json["${field}MessageId"]?.asString
        val messageDate = json["${field}MessageDate"]?.asString
        val interactionDate = json["${field}Date"]?.asString
        if (messageId != null && messageDate != null && interactionDate != null) {
            return WParticipant.ItemInteraction(
                    itemId = messageId,
                    itemDate = dateParser.from(messageDate),
                    interactionDate = dateParser.from(interactionDate))
        }
        return null
    }

    /**
     * Returns the uploaded media's "_id", throwing to the caller when it is absent.
     */
    fun uploadChatMediaResponse(json: JsonObject) = json["_id"].asString

    /**
     * Reads a message, taking ownership from comparing "_idSender" with the given active profile
     * id.
     */
    fun chatMessageResponse(json: JsonObject, activeProfileId: String): WMessage? {
        return try {
            // Content is parsed first, and an unrecognized content type returns null before any
            // other field is read.
            val content = chatMessageContentResponse(json) ?: return null

            val messageId = json["uuid"].asString
            val senderId = json["_idSender"].asString
            val isMine = senderId == activeProfileId

            WMessage(
                    id = messageId,
                    roomId = json["chatRoomId"].asString,
                    senderId = senderId,
                    status = json["status"]?.asString?.let { WMessageStatus.valueOf(it) }
                            ?: if (isMine) {
                                WMessageStatus.SENT
                            } else {
                                WMessageStatus.NOT_MINE
                            },
                    content = content,
                    date = dateParser.from(json["published"].asString))
        } catch (exception: Exception) {
            crashReporter.log(exception, "Failed to parse chat message: $json")
            null
        }
    }

    /**
     * Has no try, so a missing type, payload or required payload field throws to the caller;
     * chatMessageResponse catches that, but deserializeMessageContent does not.
     */
    private fun chatMessageContentResponse(json: JsonObject): WMessageContent? {
        val contentType = json["type"].asString
        val payload = json["payload"].asJsonObject

        // Types are matched against each enum's apiValue, while serializeMessageContent writes
        // type.name, so reading stored content back relies on those two strings being equal for
        // each type.
        return when {
            contentType == WMessageContentType.TEXT.apiValue -> {
                val text = payload["message"].asString
                WMessageContent.Text(text)
            }

            contentType == WMessageContentType.LOCATION.apiValue -> {
                val latitude = payload["latitude"].asDouble
                val longitude = payload["longitude"].asDouble
                WMessageContent.Location(latitude, longitude)
            }

            contentType == WMessageContentType.IMAGE.apiValue -> {
                // imageId, filePath and hash are each optional, so an image known only locally by
                // file and one known only by server id both parse; width and height are required.
                WMessageContent.Image(
                        id = payload["imageId"]?.asString,
                        file = payload["filePath"]?.asString?.let { File(it) },
                        hash = payload["hash"]?.asString,
                        width = payload["width"].asInt,
                        height = payload["height"].asInt)
            }
            else -> {
                // Unknown content types are both logged and reported to crashReporter, and then
                // yield null.
                val message = "Unrecognized message content with type = $contentType"
                logD(message)
                crashReporter.log(message)
                null
            }
        }
    }

    /**
     * Reads feed entries and marks entries owned by the active profile. There is no try, so a
     * non-object element or a value of the wrong type throws out of the whole call.
     */
    fun feedResponse(array: JsonArray): List<WFeedResponse> {
        // The active profile id is read once for all entries, and whatever getOrThrow raises
        // reaches the caller unchanged.
        val activeProfileId: String = preferences.activeProfileId.source.getOrThrow()

        return array.mapNotNull {
            val json = it.asJsonObject

            // An entry missing any of mediaId, profileId, albumId, avatar or name is skipped
            // without any log or report.
            val mediaId = json["mediaId"]?.asString ?: return@mapNotNull null
            val profileId = json["profileId"]?.asString ?: return@mapNotNull null
            val albumId = json["albumId"]?.asString ?: return@mapNotNull null
            val avatar = json["avatar"]?.asString ?: return@mapNotNull null
            val name = json["name"]?.asString ?: return@mapNotNull null
            WFeedResponse(
                    mediaId = mediaId,
                    profileId = profileId,
                    albumId = albumId,
                    avatarId = avatar,
                    profileName = name,
                    isMine = profileId == activeProfileId,
                    type = json["media-type"]?.asString?.let { WMediaType.parse(it) },
                    distance = json["distance"]?.asDouble,
                    date = json["publishedAt"]?.asString?.let(dateParser::from),
                    likedByMe = json["liked"]?.asBoolean ?: false,
                    numberOfLikes = json["reactions"]?.asJsonObject?.get("numberOfAll")?.asInt ?: 0,
                    isPrivateAlbumAccessible = json["isPrivateAlbumAccessible"]?.asBoolean ?: false,
                    containerIsPublic = json["containerIsPublic"]?.asBoolean ?: false)
        }
    }

    /**
     * Activities that activityResponse rejects are dropped from the list.
     */
    fun activityListResponse(array: JsonArray) = array.mapNotNull { activityResponse(it.asJsonObject) }

    /**
     * Reads an activity whose top-level _idProfile, date, type and payload are required; each
     * payload type needs its own ids, for example likeMedia needs both _idProfile and _idMedia in
     * the payload.
     */
    fun activityResponse(json: JsonObject): WActivity? {
        return try {
            WActivity(
                    id = json["_id"].asString,
                    profileId = json.activityProfileId(),
                    date = dateParser.from(json["date"].asString),
                    content = json["type"].asString.let { type ->
                        val payload = json["payload"].asJsonObject

                        when (type) {
                            "follow" -> WActivityContent.Follow(payload.activityProfileId())
                            "watchingProfile" -> WActivityContent.WatchingProfile(payload.activityProfileId())
                            "likeMedia" -> WActivityContent.LikeMedia(payload.activityProfileId(), payload.activityMediaId())
                            "commentMedia" -> WActivityContent.CommentMedia(
                                    profileId = payload.activityProfileId(),
                                    mediaId = payload.activityMediaId(),
                                    commentId = payload["UUID"].asString)
                            "requestAccessToPrivateAlbum" -> WActivityContent.RequestPrivateAlbum(payload.activityProfileId(), payload.activityAlbumId())
                            "unlockPrivateAlbum" -> WActivityContent.UnlockPrivateAlbum(payload.activityProfileId(), payload.activityAlbumId())

                            else -> {
                                val message = "Unrecognized activity type $type"
                                logD(message)
                                crashReporter.log(message)
                                // This return leaves activityResponse itself with null, so unknown
                                // activity types are dropped after being logged and reported.
                                return null
                            }
                        }
                    })
        } catch (exception: Exception) {
            crashReporter.log(exception, "Failed to parse activity: $json")
            null
        }
    }

    /**
     * Shared key readers throw when their key is missing, which the catch in activityResponse
     * turns into null.
     */
    private fun JsonObject.activityProfileId() = this["_idProfile"].asString

    private fun JsonObject.activityMediaId() = this["_idMedia"].asString

    private fun JsonObject.activityAlbumId() = this["_idAlbum"].asString

    /**
     * Entries without an avatar or a distance are skipped without reporting, while other missing
     * fields are reported and give null.
     */
    fun getNearResponse(json: JsonObject): AroundMeViewModel.Entry? {
        return try {
            val avatarId = json["avatar"]?.asString ?: return null

            AroundMeViewModel.Entry(
                    id = json["profileId"].asString,
                    isMe = json["profileId"].asString == preferences.activeProfileId.source.getOrThrow(),
                    name = json["name"].asString,
                    distance = json["distance"]?.asDouble ?: return null,
                    lastActive = json["lastActive"]?.asString?.let(dateParser::from),
                    avatarId = avatarId)
        } catch (exception: Exception) {
            crashReporter.log(exception, "Failed to parse around me entry: $json")
            null
        }
    }

    /**
     * The raw string is parsed outside the try, so malformed JSON throws to the caller instead of
     * returning null.
     */
    fun notificationPayload(data: String): WNotificationPayload? {
        val json = JsonParser.parseString(data).asJsonObject

        return try {
            // A missing category throws and gives null; "chat-message" is read as a message, and
            // every other category is read as an activity.
            val category = json["category"].asString
            val activeProfileId = preferences.activeProfileId.source.get() ?: return null

            if (category == "chat-message") {
                WNotificationPayload.Message(chatMessageResponse(json, activeProfileId) ?: return null)
            } else {
                WNotificationPayload.Activity(activityResponse(json) ?: return null)
            }
        } catch (exception: Exception) {
            crashReporter.log(exception, "Failed to parse notification: $json")
            null
        }
    }

    /**
     * Reads six fixed notification keys under "notifications" with no catch, so any missing key
     * throws to the caller.
     */
    fun getNotificationSettingsResponse(json: JsonObject) = json["notifications"].asJsonObject.run {
        WNotificationSettings(
                follows = parseNotificationEntry(this, "follow"),
                likes = parseNotificationEntry(this, "likeMedia"),
                comments = parseNotificationEntry(this, "commentMedia"),
                chatMessages = parseNotificationEntry(this, "chat"),
                privateAlbumRequests = parseNotificationEntry(this, "requestAccessToPrivateAlbum"),
                privateAlbumUnlocks = parseNotificationEntry(this, "unlockPrivateAlbum"))
    }

    /**
     * Events that eventResponse rejects are dropped.
     */
    fun eventFeedResponse(array: JsonArray) = array.mapNotNull { eventResponse(it.asJsonObject) }

    /**
     * Writes comments in the same keys commentResponse reads, so deserializeComments can restore a
     * list from this output.
     */
    fun serializeComments(list: List<WComment>) = list.fold(JsonArray()) { array, comment ->
        array.apply { add(serializeComment(comment)) }
    }

    private fun serializeComment(comment: WComment): JsonObject = JsonObject().apply {
        addProperty("UUID", comment.id)
        addProperty("_idProfile", comment.profileId)
        addProperty("content", comment.text)
        addProperty("date", dateParser.toIso8601(Date(comment.date)))
    }

    /**
     * Comments that fail to parse are dropped while the rest of the list is restored.
     */
    fun deserializeComments(json: String) = JsonParser()
            .parse(json)
            .asJsonArray
            .mapNotNull { commentResponse(it.asJsonObject) }

    /**
     * Writes each string into a JSON array in order; deserializeStringList reads it back as
     * strings.
     */
    fun serializeStringList(list: List<String>) = list.fold(JsonArray()) { array, item ->
        array.apply { add(item) }
    }

    fun deserializeStringList(json: String) = JsonParser.parseString(json)
            .asJsonArray
            .map { it.asString }

    /**
     * Stores content for later use, keeping the local filePath and hash of images, which
     * sendMessageRequest does not send.
     */
    fun serializeMessageContent(content: WMessageContent): JsonObject = JsonObject().apply {
        addProperty("type", content.type.name)
        add("payload", JsonObject().apply {
            when (content) {
                is WMessageContent.Location -> {
                    addProperty("latitude", content.latitude)
                    addProperty("longitude", content.longitude)
                }
                is WMessageContent.Text -> addProperty("message", content.text)
                is WMessageContent.Image -> {
                    addProperty("imageId", content.id)
                    addProperty("filePath", content.file?.absolutePath)
                    addProperty("hash", content.hash)
                    addProperty("width", content.width)
                    addProperty("height", content.height)
                }
            }
        })
    }

    /**
     * The stored JSON passes through removeNulls before being read by chatMessageContentResponse,
     * which returns null for unknown types and throws on missing required fields.
     */
    fun deserializeMessageContent(json: String) = JsonParser.parseString(json)
            .asJsonObject
            .removeNulls()
            .let { chatMessageContentResponse(it) }

    /**
     * Uses the same six keys that getNotificationSettingsResponse reads, so a parsed settings
     * object can be sent back in the same shape.
     */
    fun updateNotificationSettingsRequest(settings: WNotificationSettings) = JsonObject().apply {
        val notificationsObject = JsonObject().apply {
            add("follow", settings.follows.toJson())
            add("likeMedia", settings.likes.toJson())
            add("commentMedia", settings.comments.toJson())
            add("chat", settings.chatMessages.toJson())
            add("unlockPrivateAlbum", settings.privateAlbumUnlocks.toJson())
            add("requestAccessToPrivateAlbum", settings.privateAlbumRequests.toJson())
        }

        add("notifications", notificationsObject)
    }

    /**
     * Attendants without an avatar or with missing required fields are dropped when read back.
     */
    fun deserializeAttendants(json: String) = JsonParser.parseString(json)
            .asJsonArray
            .map { it.asJsonObject }
            .mapNotNull { attendantResponse(it) }

    /**
     * Writes attendants in the keys attendantResponse reads, so deserializeAttendants can restore
     * them.
     */
    fun serializeAttendants(list: List<WAttendant>) = list.fold(JsonArray()) { array, attendant ->
        array.apply { add(serializeAttendant(attendant)) }
    }

    private fun serializeAttendant(attendant: WAttendant) = JsonObject().apply {
        addProperty("profileId", attendant.profileId)
        addProperty("avatar", attendant.avatarId)
        addProperty("name", attendant.name)
    }

    /**
     * Reads a feed event; "tag" defaults to the literal "Tag" and distance is optional, while
     * every other field is required.
     */
    private fun eventResponse(json: JsonObject): WEvent? {
        return try {
            WEvent(
                    id = json["_id"].asString,
                    mediaId = json["cover"].asString,
                    name = json["summary"].asString,
                    tag = (json["tag"]?.asString ?: "Tag"),
                    startDate = dateParser.from(json["start"].asString),
                    endDate = dateParser.from(json["end"].asString),
                    timezone = json["timezone"].asString,
                    city = json["city"].asString,
                    distance = json["distance"]?.asDouble,
                    attendantsCount = json["attendantsCount"].asInt,
                    attending = json["expected"].asBoolean)
        } catch (exception: Exception) {
            crashReporter.log(exception, "Failed to parse event: $json")
            null
        }
    }

    /**
     * Reads an event with its details; parties are linked to this event through its "_id", and
     * fromNetwork is always true for results built here.
     */
    fun detailedEventResponse(json: JsonObject): WDetailedEvent? {
        return try {
            val eventId = json["_id"].asString

            WDetailedEvent(
                    id = eventId,
                    mediaId = json["cover"].asString,
                    name = json["summary"].asString,
                    description = json["description"].asString,
                    tag = json["tag"]?.asString ?: "Tag",
                    startDate = dateParser.from(json["start"].asString),
                    endDate = dateParser.from(json["end"].asString),
                    timezone = json["timezone"].asString,
                    city = json["city"].asString,
                    distance = json["distance"]?.asDouble,
                    attendantsCount = json["attendantsCount"].asInt,
                    attending = json["expected"].asBoolean,
                    notableAttendants = json["attendants"]
                            ?.asJsonArray
                            ?.mapNotNull { attendantResponse(it.asJsonObject) }
                            ?: emptyList(),
                    web = json["url"].asString,
                    ticketsUrl = json["ticket_url"]?.asString,
                    parties = json["parties"]?.asJsonArray?.mapNotNull { partyResponse(eventId, it.asJsonObject) }
                            ?: emptyList(),
                    fromNetwork = true)
        } catch (exception: Exception) {
            crashReporter.log(exception, "Failed to parse event detail: $json")
            null
        }
    }

    /**
     * An attendant without an avatar is skipped without a report, while other missing fields are
     * reported.
     */
    private fun attendantResponse(json: JsonObject): WAttendant? {
        return try {
            WAttendant(
                    profileId = json["profileId"].asString,
                    avatarId = json["avatar"]?.asString ?: return null,
                    name = json["name"].asString)
        } catch (exception: Exception) {
            crashReporter.log(exception, "Failed to parse attendant: $json")
            null
        }
    }

    /**
     * Reads a party; only end date, location, address, description, attendance count and the
     * expected flag are optional.
     */
    private fun partyResponse(eventId: String, json: JsonObject): WParty? {
        return try {
            WParty(
                    id = json["UUID"].asString,
                    eventId = eventId,
                    name = json["name"].asString,
                    description = json["description"]?.asString,
                    startDate = dateParser.from(json["start"].asString),
                    endDate = json["end"]?.asString?.getAsDate(),
                    timezone = json["timezone"].asString,
                    latitude = json["location"]?.asJsonObject?.get("latitude")?.asDouble,
                    longitude = json["location"]?.asJsonObject?.get("longitude")?.asDouble,
                    venue = json["venue"].asString,
                    address = json["address"]?.asString?.takeIf { it.isNotBlank() },
                    hotspot = json["hotspot"].asBoolean,
                    attendantsCount = json["attendantsCount"]?.asInt ?: 0,
                    attending = json["expected"]?.asBoolean ?: false)
        } catch (exception: Exception) {
            crashReporter.log(exception, "Failed to parse party: $json")
            null
        }
    }

    private fun String.getAsDate(): Date {
        return dateParser.from(this)
    }

    /**
     * Builds the app configuration. The user id and profile list are required and throw to the
     * caller, while subscription, features, settings and feeds each fall back to a default when
     * their section fails to parse.
     */
    fun getConfigResponse(json: JsonObject): WConfig {
        // "userId" is preferred and "_idUser" is the fallback; a reply with neither throws.
        val userId = json["userId"]?.asString ?: json["_idUser"].asString
        val profiles = json["profiles"].asJsonArray.map {
            val profileObject = it.asJsonObject
            WConfigProfile(
                    id = profileObject["_idProfile"].asString,
                    universe = profileObject["universe"].asString,
                    isActive = profileObject["isActive"].asBoolean,
                    avatarId = profileObject["avatar"]?.asString)
        }

        // Only "admin" and "dev" give elevated roles; a missing or unknown role becomes USER.
        val role = when (json["role"]?.asString) {
            "admin" -> WUserRole.ADMIN
            "dev" -> WUserRole.DEV
            null, "user" -> WUserRole.USER
            else -> WUserRole.USER
        }

        val subscription = tryParse(json["subscriptionInfo"], "subscription info") {
            WSubscription(
                    status = when (it["status"]?.asString) {
                        "subscribed" -> WSubscriptionStatus.SUBSCRIBED
                        "unsubscribed", null -> WSubscriptionStatus.UNSUBSCRIBED
                        else -> WSubscriptionStatus.UNSUBSCRIBED
                    },
                    basePlanId = it["baseLine"]?.asString,
                    lastPurchaseDate = it["lastPurchaseDate"]?.let { date -> dateParser.from(date.asString) },
                    expirationDate = it["expirationDate"]?.let { date -> dateParser.from(date.asString) })
        } ?: WSubscription() // in case the subscription info couldn't be parsed

        // A missing or malformed pictures or video section gives null for that feature alone,
        // while a failure in the features object as a whole falls back to WFeatures().
        val features = tryParse(json["features"], "features") {
            WFeatures(
                    pictures = tryParse(it["pictures"], "pictures feature") {
                        WFeatures.Pictures(canPublish = it["canPublish"].asBoolean)
                    },
                    video = tryParse(it["video"], "video feature") {
                        WFeatures.Video(
                                canPublish = it["canPublish"].asBoolean,
                                maximumDuration = it["maximumDuration"].asInt)
                    })
        } ?: WFeatures()

        val settings = tryParse(json["settings"], "settings") { settings ->
            WSettings(
                    user = tryParse(settings["user"], "user settings") {
                        WSettings.User(safeMode = it["safeMode"].asBoolean)
                    } ?: WSettings.User())
        } ?: WSettings()

        // One malformed feed object makes the whole feeds list empty, because the mapping runs
        // inside a single tryParseArray.
        val feeds = tryParseArray(json["feeds"], "feeds") { array ->
            array.map {
                val feedObject = it.asJsonObject
                val feedId = feedObject["name"].asString

                WFeed(
                        id = feedId,
                        name = feedObject["title"].asString,
                        type = when (feedId) {
                            "public" -> WFeedType.PUBLIC
                            "private" -> WFeedType.PRIVATE
                            "local" -> WFeedType.LOCAL
                            "worldwide" -> WFeedType.WORLDWIDE
                            else -> WFeedType.DYNAMIC
                        })
            }
        } ?: emptyList()

        return WConfig(
                userId = userId,
                profiles = profiles,
                role = role,
                subscription = subscription,
                features = features,
                settings = settings,
                feeds = feeds)
    }

    /**
     * Has no per-item catch, so one malformed blocked profile throws out of the whole call.
     */
    fun getBlockedProfilesResponse(array: JsonArray) = array.map { element ->
        element.asJsonObject.run {
            WBlockedProfile(
                    profileId = this["profileId"].asString,
                    internalId = this["_id"].asString,
                    name = this["name"].asString,
                    date = dateParser.from(this["date"].asString))
        }
    }

    /**
     * Entries without an avatar are skipped without a report; because run is inline, the labeled
     * return leaves only the current mapNotNull item.
     */
    fun profilesListResponse(array: JsonArray) = array.mapNotNull { element ->
        try {
            element.asJsonObject.run {
                val profileId = this["profileId"].asString

                WProfileListEntry(
                        profileId = profileId,
                        internalId = this["_id"].asString,
                        isMe = profileId == preferences.activeProfileId.source.get(),
                        avatarId = this["avatar"]?.asString ?: return@mapNotNull null,
                        name = this["name"].asString,
                        distance = this["distance"]?.asDouble,
                        date = this["date"]?.asString?.let { dateParser.from(it) })
            }
        } catch (exception: Exception) {
            crashReporter.log(exception, "Failed to parse profile list item: $element")
            null
        }
    }

    /**
     * Expands each product into one WProduct per base plan, sorted within the product by
     * descending duration and then flattened; a product with "01_month" and "12_months" plans
     * yields two entries.
     */
    fun getProductsResponse(array: JsonArray): List<WProduct> = array.mapNotNull { element ->
        try {
            element.asJsonObject.run {
                val productId = get("productId").asString
                get("basePlan").asJsonArray.map { basePlanElement ->
                    basePlanElement.asJsonObject.run {
                        WProduct(
                                productId = productId,
                                basePlanId = get("ID").asString,
                                duration = productDuration(get("duration").asString),
                                isCurrentPlan = get("isCurrentPlan")?.asBoolean ?: false,
                                currentProductId = get("currentProductId")?.asNotEmptyString())
                    }
                }.sortedByDescending { it.duration }
            }
        } catch (exception: Exception) {
            crashReporter.log(exception, "Failed to parse product: $element")
            null
        }
    }.flatten()

    /**
     * Only the three listed duration strings are accepted; anything else throws
     * IllegalStateException through error.
     */
    private fun productDuration(s: String) = when (s) {
        "01_month" -> WProductDuration.ONE_MONTH
        "03_months" -> WProductDuration.THREE_MONTHS
        "12_months" -> WProductDuration.TWELVE_MONTHS
        else -> error("Unmapped product duration: $s")
    }

    /**
     * Bad ad entries are dropped, and only ads whose media type parses as IMAGE are kept.
     */
    fun getAdsResponse(array: JsonArray) = array.mapNotNull { element ->
        try {
            element.asJsonObject.run {
                WAdMedia(
                        url = get("url").asString,
                        type = get("media-type").asString.let { WMediaType.parse(it) })
            }
        } catch (exception: Exception) {
            crashReporter.log(exception, "Failed to parse ad: $element")
            null
        }
    }.filter { it.type == WMediaType.IMAGE }

    /**
     * Returns the stream "url", throwing to the caller when it is absent.
     */
    fun getVideoStreamResponse(json: JsonObject) = json["url"].asString

    /**
     * Action title and URL are optional, while the media array and each entry's "url" are
     * required, and a missing one throws to the caller.
     */
    fun displayPopupResponse(json: JsonObject) = json.run {
        WPopup(
                actionTitle = this["actionTitle"]?.asString,
                actionUrl = this["actionURL"]?.asString,
                mediaUrls = this["media"].asJsonArray.map { it.asJsonObject["url"].asString })
    }

    /**
     * The non-null assertion turns a missing section into an exception, so an absent section is
     * reported to crashReporter and gives null like a malformed one.
     */
    private fun <T> tryParse(element: JsonElement?, itemName: String, block: (JsonObject) -> T?): T? {
        return try {
            block(element!!.asJsonObject)
        } catch (exception: Exception) {
            crashReporter.log(exception, "Failed to parse $itemName: $element")
            null
        }
    }

    /**
     * Same as tryParse but for arrays; an element that is not an array throws inside the try and
     * gives null.
     */
    private fun <T> tryParseArray(element: JsonElement?, itemName: String, block: (JsonArray) -> T?): T? {
        return try {
            block(element!!.asJsonArray)
        } catch (exception: Exception) {
            crashReporter.log(exception, "Failed to parse $itemName: $element")
            null
        }
    }

    /**
     * "enable" and "sound" are required, while "preview" may be absent and then stays null.
     */
    private fun parseNotificationEntry(json: JsonObject, key: String) =
            json[key].asJsonObject.run {
                WNotificationSettings.Entry(
                        enabled = get("enable").asBoolean,
                        soundsEnabled = get("sound").asBoolean,
                        preview = get("preview")?.asBoolean)
            }

    /**
     * A null preview is left out, instead of being sent as JSON null, so the key is absent just as
     * parseNotificationEntry allows.
     */
    private fun WNotificationSettings.Entry.toJson() = JsonObject().apply {
        addProperty("enable", enabled)
        addProperty("sound", soundsEnabled)
        if (preview != null) {
            addProperty("preview", preview)
        }
    }
}
