/*
 * Synchronous helpers for Repository and CollectionRepository: lazy get-or-put, emptiness checks,
 * and increment or decrement by one for numeric values.
 */
@file:JvmName("RxRepositoryKt")

package com.velvaza.wbear.app.data

import com.velvaza.wbear.app.extensions.single
import rx.Single

/**
 * The block runs and its result is stored only when get returns null. For example, an empty store
 * with block returning 5 gives 5 and writes 5.
 */
inline fun <T> Repository<T>.getOrPut(block: () -> T): T {
    return get() ?: block().also { put(it) }
}

inline fun <T> CollectionRepository<T>.isEmpty(): Boolean =
    all.isEmpty()

/**
 * The check reads the synchronous source and is wrapped with the project's single helper.
 */
inline fun <T> RxCollectionRepository<T>.isEmpty(): Single<Boolean> =
    single { source.all.isEmpty() }

/**
 * Nothing is written when no value is stored, so a missing counter stays missing and does not
 * start at 1.
 */
inline fun Repository<Int>.incInt() {
    get()?.also { put(it + 1) }
}

inline fun Repository<Int>.decInt() {
    get()?.also { put(it - 1) }
}

inline fun Repository<Long>.incLong() {
    get()?.also { put(it + 1) }
}

inline fun Repository<Long>.decLong() {
    get()?.also { put(it - 1) }
}

inline fun Repository<Float>.incFloat() {
    get()?.also { put(it + 1) }
}

inline fun Repository<Float>.decFloat() {
    get()?.also { put(it - 1) }
}

inline fun Repository<Double>.incDouble() {
    get()?.also { put(it + 1) }
}

inline fun Repository<Double>.decDouble() {
    get()?.also { put(it - 1) }
}
