/*
 * Lists the two unit systems that a MeasureFormatter reports through units().
 */
package com.velvaza.wbear.app.data

enum class MeasureSystem {
    METRIC, IMPERIAL
}
