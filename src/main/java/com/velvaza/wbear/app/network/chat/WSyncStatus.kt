package com.velvaza.wbear.app.network.chat

/**
 * The synchronization status of a chat.
 *
 */
enum class WSyncStatus {
    /**
     * Data from the cloud is not up to date.
     */
    WAITING_FOR_NETWORK,

    /**
     * Some data for the local store are under synchronization.
     */
    SYNCING,

    /**
     * All data in the local store are synchronized with the backend.
     */
    SYNCED
}
