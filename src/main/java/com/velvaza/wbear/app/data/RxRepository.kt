/*
 * Reactive single-value store over a synchronous Repository: Update events carry the new item and
 * Delete events carry nothing.
 */
package com.velvaza.wbear.app.data

import rx.Completable
import rx.Observable
import rx.Single

interface RxRepository<T> {
    sealed class Event<T> {
        class Update<T>(val item: T) : Event<T>()
        class Delete<T> : Event<T>()
    }

    val source: Repository<T>
    val events: Observable<Event<T>>

    /**
     * get emits null when no value is stored, and getOrThrow is the variant that never emits null.
     */
    fun get(): Single<T?>
    fun getOrThrow(): Single<T>
    fun exists(): Single<Boolean>
    fun getOrPut(item: T): Single<T>
    fun getOrPut(block: () -> T): Single<T>
    fun put(item: T): Completable
    fun delete(): Completable
}
