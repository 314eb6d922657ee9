package com.velvaza.wbear.app.network.chat

import java.util.Date

/**
 * An participant of a chat room.
 *
 */
data class WParticipant(
    val id: String,
    val roomId: String,
    val avatarId: String?,
    val name: String,
    val joiningDate: Date,
    val lastReading: ItemInteraction?,
    val lastDelivery: ItemInteraction?,
    val privileges: Privilege
) {
    /**
     * Shared by lastReading and lastDelivery: itemId and itemDate identify the item, while
     * interactionDate records when the interaction with it happened.
     */
    data class ItemInteraction(
        val itemId: String,
        val itemDate: Date,
        val interactionDate: Date,
    )

    /**
     * The permissions of participants in a group.
     */
    enum class Privilege {
        /**
         * The participant is an admin of a group.
         */
        ADMIN,
        /**
         * The participant is a default member of a group.
         */
        MEMBER,

        /**
         * Privileges does not apply.
         */
        NOT_APPLICABLE;
    }
}
