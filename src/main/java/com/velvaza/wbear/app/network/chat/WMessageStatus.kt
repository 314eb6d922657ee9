package com.velvaza.wbear.app.network.chat

/**
 * The delivery status of a message.
 *
 */
enum class WMessageStatus {
    /**
     * The message is not mine and the status of it is no important for me.
     */
    NOT_MINE,

    /**
     * The messages is being sent to the backend server.
     */
    SENDING,

    /**
     * The message was successfully sent to the backend server.
     */
    SENT,

    /**
     * The message was read.
     */
    READ,

    /**
     * The message failed somewhere in the delivery process.
     */
    FAILED
}
