/*
 * Declares two string constants that are visible only inside this file.
 */
package com.velvaza.wbear.app.ui.home.aroundme

private const val TAG_ID_OWN = "TAG_ID_OWN"
private const val TAG_ID_SEARCH = "TAG_ID_SEARCH"
