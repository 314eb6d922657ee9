/*
 * Defines storage for a single item of T, with default helpers that handle a missing item by
 * storing a fallback or by throwing.
 */
package com.velvaza.wbear.app.data

import java.util.NoSuchElementException

/**
 * Generic operations for an entity
 *
 */
interface Repository<T> {

    fun exists(): Boolean
    fun put(item: T)
    fun get(): T?
    fun delete()

    /**
     * When get returns null, this puts item and returns that same argument without reading it
     * back.
     */
    fun getOrPut(item: T): T {
        return this.get()?: run {
            this.put(item)
            item
        }
    }

    fun getOrThrow(): T {
        return this.get()?: throw NoSuchElementException()
    }

}
