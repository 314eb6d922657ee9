/*
 * Generic repository contract for adding, removing, clearing, listing and membership-testing
 * items.
 */
package com.velvaza.wbear.app.data

/**
 * Repository of any item
 */
interface CollectionRepository<T> {

    val all: Collection<T>

    fun add(item: T)

    fun remove(item: T)

    fun clear()

    fun contains(item: T): Boolean
}
