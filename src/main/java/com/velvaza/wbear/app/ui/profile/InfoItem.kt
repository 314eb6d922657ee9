/*
 * Pairs an integer title id with display text as one immutable value.
 */
package com.velvaza.wbear.app.ui.profile

data class InfoItem(val titleId: Int, val text:CharSequence)
