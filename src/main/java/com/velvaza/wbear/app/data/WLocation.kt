/*
 * Holds a geographic fix; accuracy defaults to zero and timestamp to the time the object is
 * created.
 */
package com.velvaza.wbear.app.data

data class WLocation(
    val latitude: Double,
    val longitude: Double,
    val horizontalAccuracy: Float = 0f,
    val timestamp: Long = System.currentTimeMillis(),
)
