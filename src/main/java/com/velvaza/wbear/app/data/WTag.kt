/*
 * Holds one tag's text, its localized form and an integer weight.
 */
package com.velvaza.wbear.app.data

data class WTag(val text: String, val localized: String, val weight: Int)
