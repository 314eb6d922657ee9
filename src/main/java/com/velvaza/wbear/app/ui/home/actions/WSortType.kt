/*
 * Gives three sort keys that match the date, distance and name fields of a profile row.
 */
package com.velvaza.wbear.app.ui.home.actions

enum class WSortType {
    DATE,
    DISTANCE,
    NAME
}
