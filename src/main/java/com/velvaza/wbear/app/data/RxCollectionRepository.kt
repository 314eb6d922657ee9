/*
 * Reactive wrapper around a synchronous CollectionRepository: writes return Completable, reads
 * return Single, and each change can be observed as an Event on the events stream.
 */
package com.velvaza.wbear.app.data

import rx.Completable
import rx.Observable
import rx.Single

interface RxCollectionRepository<T> {

    /**
     * Each event names the kind of mutation: Set replaces all items, PutAll merges a batch, and
     * DeleteAll clears the collection. Put and Delete carry a single item.
     */
    sealed class Event<T> {
        class Set<T>(val items: Collection<T>) : Event<T>()
        class PutAll<T>(val items: Collection<T>) : Event<T>()

        class DeleteAll<T> : Event<T>()
        class Put<T>(val item: T) : Event<T>()
        class Delete<T>(val item: T) : Event<T>()
    }

    val source: CollectionRepository<T>
    val events: Observable<Event<T>>
    val all: Single<Collection<T>>

    fun set(items: Collection<T>): Completable
    fun addAll(items: Collection<T>): Completable
    fun add(item: T): Completable
    fun remove(item: T): Completable
    fun clear(): Completable

    fun contains(item: T): Single<Boolean>
}
