/*
 * Each table call runs inside Single.fromCallable, so the database work happens only when
 * something subscribes, on the subscriber's scheduler, and an exception from the table becomes the
 * Single's error. Puts that return true push an Insertion into a subject. That subject is looked
 * up per table instance in a shared weak map when the wrapper is built. A put that returns false
 * or throws emits nothing.
 */
package com.sellelia.izan.rxtables.rx

import com.sellelia.izan.rxtables.core.DatabaseTable
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subjects.Subject
import java.util.WeakHashMap

/**
 * Runs the calls of a [DatabaseTable] as [Single]s and emits the successful puts as
 * [DatabaseEvent.Insertion]. Every wrapper of one table shares the same events.
 */
class RxDatabaseTableWrapper<Data, ID>(private val table: DatabaseTable<Data, ID>) : RxDatabaseTable<Data, ID> {

    /**
     * Looked up once, at construction. The wrapper holds its table strongly, so the map entry
     * outlives this wrapper.
     */
    private val subject: Subject<DatabaseEvent<Data, ID>, DatabaseEvent<Data, ID>> = subjectOf(table)

    /**
     * asObservable hides the subject, so subscribers cannot push events into it.
     */
    override val events: Observable<DatabaseEvent<Data, ID>>
        get() = subject.asObservable()

    override fun get(id: ID): Single<Data> = Single.fromCallable { table.get(id) }

    override fun getAll(ids: Collection<ID>): Single<List<Data>> = Single.fromCallable { table.getAll(ids) }

    override fun takeLast(limit: Long, offset: Long): Single<List<Data>> =
            Single.fromCallable { table.takeLast(limit, offset) }

    override fun put(value: Data): Single<Boolean> = Single.fromCallable {
        // The event is emitted on the subscribing thread, after the table call returns and before
        // the Single delivers its value.
        table.put(value).also { if (it) subject.onNext(DatabaseEvent.Insertion(value)) }
    }

    override fun putAll(values: Collection<Data>): Single<Boolean> = Single.fromCallable {
        // One Insertion per value, in the collection's iteration order. They are emitted only when
        // putAll as a whole returns true.
        table.putAll(values).also { if (it) values.forEach { subject.onNext(DatabaseEvent.Insertion(it)) } }
    }

    private companion object {
        /**
         * Weak keys let a table that nothing references be collected together with its subject.
         * WeakHashMap is not thread-safe, hence the synchronized lookup.
         */
        private val subjects = WeakHashMap<DatabaseTable<*, *>, Subject<*, *>>()

        @Suppress("UNCHECKED_CAST")
        fun <Data, ID> subjectOf(table: DatabaseTable<Data, ID>): Subject<DatabaseEvent<Data, ID>, DatabaseEvent<Data, ID>> =
                synchronized(subjects) {
                    // SerializedSubject lets puts on different threads call onNext without
                    // overlapping. The cast holds because each key's subject is created here with
                    // that key's own type parameters.
                    subjects.getOrPut(table) { SerializedSubject(PublishSubject.create<DatabaseEvent<Data, ID>>()) }
                } as Subject<DatabaseEvent<Data, ID>, DatabaseEvent<Data, ID>>
    }
}
