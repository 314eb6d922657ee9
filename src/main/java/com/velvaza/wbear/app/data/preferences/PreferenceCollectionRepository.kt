/*
 * Base for collections kept in SharedPreferences under one key, with reads as Single and writes as
 * Completable. Subclasses supply the synchronous get, contains, add and remove steps. Each write
 * that completes publishes a matching Event on a PublishSubject, exposed read-only as events and
 * also handed to a lazily built BlockingCollectionRepository.
 */
package com.velvaza.wbear.app.data.preferences

import android.content.SharedPreferences
import com.velvaza.wbear.app.data.RxCollectionRepository
import com.velvaza.wbear.app.extensions.completable
import com.velvaza.wbear.app.extensions.single
import rx.Completable
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject

abstract class PreferenceCollectionRepository<T : Any>(private val preferences: SharedPreferences,
                                                 private val key: String) : RxCollectionRepository<T> {
    /**
     * A PublishSubject replays nothing, so subscribers only see events emitted after they
     * subscribe.
     */
    private val eventsSubject: PublishSubject<RxCollectionRepository.Event<T>> = PublishSubject.create()
    final override val events: Observable<RxCollectionRepository.Event<T>> = eventsSubject.asObservable()

    protected abstract fun SharedPreferences.getAllSync(key: String): Collection<T>
    protected abstract fun SharedPreferences.containsSync(key: String, item: T): Boolean
    protected abstract fun SharedPreferences.removeSync(key: String, item: T)
    protected abstract fun SharedPreferences.addSync(key: String, item: T)

    final override val all: Single<Collection<T>> get() = single { preferences.getAllSync(key) }
    final override fun contains(item: T): Single<Boolean> = single { preferences.containsSync(key, item) }
    /**
     * Removes only the base key, via apply, without calling any subclass hook.
     */
    final override fun clear(): Completable = completable { preferences.edit().remove(key).apply() }
            .doOnCompleted { eventsSubject.onNext(RxCollectionRepository.Event.DeleteAll()) }

    /**
     * Unlike the other writes, remove is open, so subclasses may override it.
     */
    override fun remove(item: T): Completable = completable { preferences.removeSync(key, item) }
            .doOnCompleted { eventsSubject.onNext(RxCollectionRepository.Event.Delete(item)) }

    /**
     * Subscribers see two events: DeleteAll when the inner clear completes, then Set after every
     * item has been added.
     */
    final override fun set(items: Collection<T>): Completable = clear()
            .andThen(completable { items.forEach { preferences.addSync(key, it) } })
            .doOnCompleted { eventsSubject.onNext(RxCollectionRepository.Event.Set(items)) }

    final override fun add(item: T): Completable = completable { preferences.addSync(key, item) }
            .doOnCompleted { eventsSubject.onNext(RxCollectionRepository.Event.Put(item)) }

    /**
     * Emits a single PutAll after all items are added, not one Put per item.
     */
    final override fun addAll(items: Collection<T>): Completable = completable {
        items.forEach { preferences.addSync(key, it) }
    }.doOnCompleted { eventsSubject.onNext(RxCollectionRepository.Event.PutAll(items)) }

    /**
     * Built on first access and given eventsSubject itself rather than the read-only events view.
     */
    override val source by lazy { BlockingCollectionRepository(this, eventsSubject) }
}
