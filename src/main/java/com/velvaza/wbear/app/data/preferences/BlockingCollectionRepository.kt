/*
 * Adapts an RxCollectionRepository to the synchronous CollectionRepository interface by blocking
 * the calling thread on each Rx call: reads wait for the Single's value and writes wait for the
 * Completable to finish.
 */
package com.velvaza.wbear.app.data.preferences

import com.velvaza.wbear.app.data.CollectionRepository
import com.velvaza.wbear.app.data.RxCollectionRepository
import rx.subjects.PublishSubject

class BlockingCollectionRepository<T : Any>(
    private val repository: RxCollectionRepository<T>,
    private val events: PublishSubject<RxCollectionRepository.Event<T>>
) : CollectionRepository<T> {

    override val all: Collection<T>
        get() = repository.all.toBlocking().value()

    override fun contains(item: T): Boolean {
        return repository.contains(item).toBlocking().value()
    }

    /**
     * Any error from the Completable is rethrown here by await().
     */
    override fun add(item: T) {
        repository.add(item).await()
    }

    override fun remove(item: T) {
        repository.remove(item).await()
    }

    override fun clear() {
        repository.clear().await()
    }
}
