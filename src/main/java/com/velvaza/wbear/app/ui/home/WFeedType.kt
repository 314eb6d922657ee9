/*
 * The kinds of feed a WFeed can carry.
 */
package com.velvaza.wbear.app.ui.home

enum class WFeedType {
    WORLDWIDE,
    PUBLIC,
    PRIVATE,
    LOCAL,
    DYNAMIC,
}
