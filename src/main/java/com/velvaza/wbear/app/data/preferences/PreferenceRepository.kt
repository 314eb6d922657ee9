/*
 * Stores one value of type T under a single SharedPreferences key and exposes reads and writes as
 * RxJava Single and Completable calls. Subclasses supply only how to read, write and remove the
 * value. Defaults, existence checks and edits here are built on those hooks. Each successful put
 * or delete pushes an Update or Delete event into a shared subject, which feeds the events stream.
 */
package com.velvaza.wbear.app.data.preferences

import android.content.SharedPreferences
import com.velvaza.wbear.app.data.RxRepository
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.singleError
import com.velvaza.wbear.app.extensions.completable
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.extensions.singleOpt
import rx.Completable
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject

abstract class PreferenceRepository<T : Any> : RxRepository<T> {

    /**
     * Hot subject, so subscribers see only events emitted after they subscribe.
     */
    private val eventsSubject: PublishSubject<RxRepository.Event<T>> by lazy { PublishSubject.create<RxRepository.Event<T>>() }
    private val preferences: SharedPreferences
    private val key: String

    /**
     * Buffers events for slow subscribers instead of signalling a backpressure error.
     */
    final override val events: Observable<RxRepository.Event<T>> by lazy { eventsSubject.onBackpressureBuffer().asObservable() }
    final override val source by lazy { BlockingRepository(this, eventsSubject) }

    constructor(preferences: SharedPreferences, key: String) {
        this.preferences = preferences
        this.key = key
    }

    final override fun get(): Single<T?> = singleOpt { preferences.getSync(key) }

    final override fun getOrPut(item: T): Single<T> =
            get()
                .flatMap {
                    // A stored value wins. The default is written only when nothing is stored, and
                    // that write emits an Update event.
                    if (it != null) single(it)
                    else put(item).toSingleDefault(item)
                }

    override fun getOrPut(block: () -> T): Single<T> =
            get()
                .flatMap {
                    // The block runs only when no value is stored, so the default is never built
                    // needlessly.
                    if (it != null) single(it)
                    else block().let { toPut -> put(toPut).toSingleDefault(toPut) }
                }

    final override fun getOrThrow(): Single<T> =
            get()
                .flatMap {
                    // A missing value becomes a NOT_FOUND error instead of a null.
                    if (it != null) single(it)
                    else singleError(ErrorManager.Type.NOT_FOUND)
                }

    /**
     * Reports whether getSync finds a stored value, so subclasses that store under derived keys are covered.
     */
    final override fun exists(): Single<Boolean> = single { preferences.getSync(key) != null }

    final override fun delete(): Completable =
            edit { it.deleteSync(key) }
                .doOnCompleted {
                    // Emitted only after the edit completes without error, so listeners never hear
                    // of a failed delete.
                    eventsSubject.onNext(RxRepository.Event.Delete<T>())
                }

    final override fun put(item: T): Completable =
            edit { it.putSync(key, item) }
                .doOnCompleted {
                    eventsSubject.onNext(RxRepository.Event.Update<T>(item))
                }

    /** Runs [action] on a fresh editor and applies the changes asynchronously. */
    private inline fun edit(crossinline action: (SharedPreferences.Editor) -> Unit): Completable =
            completable {
                val editor = preferences.edit()
                action(editor)
                editor.apply()
            }

    /**
     * Must return null when nothing is stored; get, exists and the getOrPut variants treat null as
     * absent.
     */
    protected abstract fun SharedPreferences.getSync(key: String): T?

    protected abstract fun SharedPreferences.Editor.putSync(key: String, item: T)

    protected open fun SharedPreferences.Editor.deleteSync(key: String) {
        remove(key)
    }
}
