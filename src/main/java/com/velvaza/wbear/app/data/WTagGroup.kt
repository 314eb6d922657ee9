/*
 * Groups a list of tags under an id and two names, with an integer order.
 */
package com.velvaza.wbear.app.data

data class WTagGroup(val id: String, val name: String, val localized: String, val tags: List<WTag>, val order: Int)
