package com.sellelia.izan.rxtables.rx

import rx.Observable
import rx.Single

/**
 * The Rx mirror of [com.sellelia.izan.rxtables.core.DatabaseTable]: each call runs when it is
 * subscribed to.
 */
interface RxDatabaseTable<Data, ID> {
    /** The changes made through this table, from the moment of subscription. */
    val events: Observable<DatabaseEvent<Data, ID>>

    /** Fails with NoSuchElementException when no row has this id. */
    operator fun get(id: ID): Single<Data>

    fun getAll(ids: Collection<ID>): Single<List<Data>>

    fun takeLast(limit: Long, offset: Long): Single<List<Data>>

    fun put(value: Data): Single<Boolean>

    fun putAll(values: Collection<Data>): Single<Boolean>
}
