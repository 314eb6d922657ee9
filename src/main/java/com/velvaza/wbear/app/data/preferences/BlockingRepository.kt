/*
 * Wraps an RxRepository as a synchronous Repository, blocking the caller until each underlying
 * Single or Completable finishes; get returns null whenever the Single emits null.
 */
package com.velvaza.wbear.app.data.preferences

import com.velvaza.wbear.app.data.Repository
import com.velvaza.wbear.app.data.RxRepository
import rx.subjects.PublishSubject

class BlockingRepository<T : Any>(
    private val repository: RxRepository<T>,
    private val events: PublishSubject<RxRepository.Event<T>>
) : Repository<T> {

    override fun exists(): Boolean {
        return repository.exists().toBlocking().value()
    }

    override fun get(): T? {
        return repository.get().toBlocking().value()
    }

    override fun put(item: T) {
        repository.put(item).await()
    }

    override fun delete() {
        repository.delete().await()
    }
}
