/*
 * Holds the app's fixed settings in nested objects: binding names, network timeouts, request
 * header names, image and video limits, memory cache sizes, location and activity timing, profile
 * value bounds, and a simulator location. Everything except GRID_SPAN_RANGE and SIMULATOR_LOCATION
 * is a compile-time const, because IntRange and WLocation values cannot be const.
 */
package com.velvaza.wbear.app.config

import com.velvaza.wbear.app.data.WLocation

object WConfiguration {
    object ConstantBindings {
        const val DEVELOPMENT: String = "DEVELOPMENT"
        const val CHAT_DB: String = "CHAT_DB"
        const val LOGS_ENABLED: String = "LOGS_ENABLED"
        const val ENDPOINT: String = "ENDPOINT"
    }

    /**
     * WRITE at 30_000 is twice CONNECT and three times READ, giving writes the largest budget.
     */
    object Timeout {
        const val CONNECT: Long = 15_000L
        const val READ: Long = 10_000L
        const val WRITE: Long = 30_000L
    }

    object Namespaces {
        const val UNIVERSE: String = "/bear"
    }

    object Headers {
        const val TOKEN: String = "x-access-rainbow-token"
        const val DEVICE_ID: String = "device-id"
        const val OS: String = "x-os"
        const val DEVICE_MODEL: String = "device-model"
        const val LANGUAGE: String = "accept-language"
        const val APP_VERSION: String = "x-app-version"
        const val APP_BUILD: String = "x-app-build"
        const val MEDIA_TYPE: String = "media-type"
        const val REGION_CODE: String = "x-region-code"
        const val MCC: String = "x-mcc"
        const val MNC: String = "x-mnc"
        const val SSID: String = "x-wifi-ssid"
        const val BSSID: String = "x-wifi-bssid"
    }

    object Image {
        /**
         * Expressed as a percentage out of 100.
         */
        const val COMPRESSION_PERCENTAGE: Int = 80
        const val FULL_SIZE: Float = 1920F
        const val SQUARE_SIZE: Float = 600F
        const val THUMBNAIL_SIZE: Float = 200F
    }

    object Video {
        const val MAX_RESOLUTION: Float = 720F
        const val MAX_BITRATE: Int = 1_000_000
        /**
         * This works out to 52,428,800 bytes; the Wi-Fi limit below, at 209,715,200 bytes, is four
         * times larger.
         */
        const val MAX_FILE_SIZE_FOR_MOBILE: Long = 1024L * 1024L * 50 // 50 MB
        const val MAX_FILE_SIZE_FOR_WIFI: Long = 1024L * 1024L * 200 // 200 MB
        const val DURATION_LIMIT_SECONDS = 60
        const val DURATION_LIMIT_THRESHOLD_SECONDS = 5
    }

    object Images {
        object MemoryCache {
            /**
             * MAX_SIZE is 78,643,200 bytes, fifteen times MAX_ENTRY_SIZE of 5,242,880, which is
             * also the value of MAX_EVICTION_QUEUE_SIZE.
             */
            const val MAX_SIZE: Int = 1024 * 1024 * 75 // 75 MB
            const val MAX_ENTRY_SIZE: Int = 1024 * 1024 * 5 // 5 MB
            const val MAX_EVICTION_QUEUE_SIZE: Int = 1024 * 1024 * 5 // 5 MB
            const val MAX_ENTRIES: Int = 100
            const val MAX_EVICTION_QUEUE_ENTRIES: Int = 10
        }
    }

    /**
     * The range is inclusive at both ends, 1..5. It is a val rather than a const because IntRange
     * is not a constant type.
     */
    val GRID_SPAN_RANGE: IntRange = IntRange(1, 5)
    const val MAX_ACTIVITY_COUNT: Long = 25
    const val PROFILE_CONNECTED_MAX_ELAPSED_TIME: Int = 12 * 60 // 12 * 60 minutes = 12 hours
    const val MIN_TIME_BETWEEN_ACTIVITY_EVENTS: Int = 30 // Min Activity refresh time in seconds
    const val LOCATION_DISTANCE_FILTER: Float = 250.0F // In meters
    const val LOCATION_UPDATE_INTERVAL_MS: Long = 5 * 60 * 1000L // 5 minutes in milliseconds
    const val MAX_DESCRIPTION_LENGTH: Int = 128
    const val MAX_CONCURRENT_THREADS: Int = 20
    const val RETRIES: Long = 2L
    /**
     * 640 by 320 keeps the map at a 2:1 width-to-height ratio.
     */
    const val STATIC_MAP_WIDTH: Int = 640
    const val STATIC_MAP_HEIGHT: Int = 320
    const val MAP_ZOOM_FACTOR: Float = 7.0F

    // Populated with a valid location in Madrid.
    val SIMULATOR_LOCATION: WLocation = WLocation(
            40.4379249,
            -3.7621076,
            0.0F)

    /**
     * These are the bounds for profile input; whether each end is inclusive is decided by the code
     * that checks against them.
     */
    object Profile {
        object Weight {
            const val MIN_VALUE: Int = 50
            const val MAX_VALUE: Int = 250
        }

        object Height {
            const val MIN_VALUE: Int = 120
            const val MAX_VALUE: Int = 220
        }

        const val MIN_AGE: Int = 18
    }
}
