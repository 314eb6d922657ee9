/*
 * Defines a closed hierarchy of event values, grouped by area: profile edits, media, follow and
 * block, chat, activity, event registration, location, premium, safe mode and feeds. Every level
 * is sealed, so a `when` over WGlobalEvent or any subgroup can be exhaustive without an else
 * branch.
 */
package com.velvaza.wbear.app.data

import com.velvaza.wbear.app.network.chat.WChatEventType
import com.velvaza.wbear.app.ui.home.WFeed

import java.util.Date

sealed class WGlobalEvent {
    sealed class ProfileUpdate : WGlobalEvent() {
        data class UpdateAvatar(val id: String) : ProfileUpdate()
        data class UpdateName(val name: String) : ProfileUpdate()
        data class UpdateDescription(val description: String) : ProfileUpdate()
        data class UpdateHome(val home: String) : ProfileUpdate()
        data class UpdateDateOfBirth(val date: Date) : ProfileUpdate()
        data class UpdateWeight(val weight: Double) : ProfileUpdate()
        data class UpdateHeight(val height: Double) : ProfileUpdate()
        data class UpdateAboutMe(val aboutMe: String) : ProfileUpdate()

        /**
         * Tag changes form their own sealed group under ProfileUpdate, so code can match Tags as a
         * whole or each case on its own.
         */
        sealed class Tags: ProfileUpdate() {
            data class AddTag(val type: WTagType, val tag: String) : Tags()
            data class RemoveTag(val type: WTagType, val tag: String) : Tags()
        }
    }

    sealed class MediaUpdate : WGlobalEvent() {
        data class UploadMedia(val id: String, val isPublic: Boolean) : MediaUpdate()
        data class DeleteMedia(val id: String) : MediaUpdate()
        data class LikeMedia(val id: String) : MediaUpdate()
        data class DislikeMedia(val id: String) : MediaUpdate()
    }

    sealed class OwnProfileEvent : WGlobalEvent() {
        data class Follow(val id: String) : OwnProfileEvent()
        data class Unfollow(val id: String) : OwnProfileEvent()
        data class Block(val id: String) : OwnProfileEvent()
        data class Unblock(val id: String) : OwnProfileEvent()
    }

    sealed class OtherProfileEvent : WGlobalEvent() {
        /**
         * These objects carry no data, and each is a single instance, so checks against them
         * compare that one instance.
         */
        object UnlockPrivateAlbum : OtherProfileEvent()
        object LockPrivateAlbum : OtherProfileEvent()
    }

    data class ChatEvent(val content: WChatEventType) : WGlobalEvent()
    data class ActivityEvent(val content: WActivity) : WGlobalEvent()

    /**
     * Each subclass overrides eventId with its own constructor property and passes it up, so
     * eventId can be read from any EventEvent without checking its subtype.
     */
    sealed class EventEvent(open val eventId: String) : WGlobalEvent() {
        data class RegisterToEvent(override val eventId: String) : EventEvent(eventId)
        data class UnregisterFromEvent(override val eventId: String) : EventEvent(eventId)
        data class RegisterToParty(override val eventId: String, val partyId: String) : EventEvent(eventId)
        data class UnregisterFromParty(override val eventId: String, val partyId: String) : EventEvent(eventId)
    }

    data class LocationUpdatedEvent(val location: WLocation) : WGlobalEvent()
    object LocationEnabledEvent : WGlobalEvent()

    sealed class PremiumEvent: WGlobalEvent() {
        data class Subscribe(val productId: String): PremiumEvent()
    }

    object SafeModeUpdatedEvent : WGlobalEvent()
    /**
     * Unlike its neighbours, this is a plain class rather than a data class, so two instances
     * holding equal feed lists are not equal.
     */
    class FeedsChangedEvent(val feeds: List<WFeed>) : WGlobalEvent()
}
