/*
 * Looks up a row by id, returning null when get throws NoSuchElementException.
 */
package com.velvaza.wbear.app.extensions

import com.sellelia.izan.rxtables.core.DatabaseTable
import java.util.NoSuchElementException

fun <Data : Any, ID : Any> DatabaseTable<Data, ID>.getOrNull(id: ID) =
    try { get(id) } catch (_: NoSuchElementException) { null }
