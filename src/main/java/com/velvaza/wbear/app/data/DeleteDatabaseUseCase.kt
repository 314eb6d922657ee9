/*
 * Exposes one database deletion operation as an RxJava Completable, reporting completion or error.
 */
package com.velvaza.wbear.app.data

import rx.Completable

interface DeleteDatabaseUseCase {
    fun delete(): Completable
}
