package com.velvaza.wbear.app.extensions

/** Describes which system window insets a view fits. */
enum class FitsSystemWindowsMode {
    STATUS_BAR,
    /**
     * A view uses exactly one mode; BOTH is a separate value rather than a combination of the
     * others.
     */
    NAVIGATION_BAR, BOTH
}
