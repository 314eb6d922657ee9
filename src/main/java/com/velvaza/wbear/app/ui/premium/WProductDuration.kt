/*
 * Fixed set of plan lengths a WProduct can take: one, three or twelve months.
 */
package com.velvaza.wbear.app.ui.premium

enum class WProductDuration {
    ONE_MONTH,
    THREE_MONTHS,
    TWELVE_MONTHS;
}
