/*
 * Builds failed Single, Observable and Completable sources, or signals errors on emitters, from an
 * ErrorManager Type or an HTTP code. Each path wraps the value through ErrorManager.exception, so
 * ErrorManager.map can recover the Type downstream.
 */
@file:JvmName("ErrorManagerKt")

package com.velvaza.wbear.app.error

import rx.Completable
import rx.Emitter
import rx.Observable
import rx.Single
import rx.SingleEmitter

fun <T> singleError(type: ErrorManager.Type): Single<T> =
        singleError<T>(ErrorManager.exception(type))

fun <T> observableError(type: ErrorManager.Type): Observable<T> =
        observableError<T>(ErrorManager.exception(type))

fun completableError(type: ErrorManager.Type): Completable =
        completableError(ErrorManager.exception(type))

/**
 * The extension forms delegate to the top-level ones. They need a distinct JvmName because a Type
 * receiver compiles to the same static signature as singleError(Type).
 */
@JvmName("singleErrorOf")
fun <T> ErrorManager.Type.singleError(): Single<T> = singleError(this)

@JvmName("observableErrorOf")
fun <T> ErrorManager.Type.observableError(): Observable<T> = observableError(this)

@JvmName("completableErrorOf")
fun ErrorManager.Type.completableError(): Completable = completableError(this)

/**
 * These throwable overloads are where every Type-based variant ends up.
 */
fun <T> singleError(throwable: Throwable): Single<T> =
        Single.error<T>(throwable)

fun <T> observableError(throwable: Throwable): Observable<T> =
        Observable.error<T>(throwable)

fun completableError(throwable: Throwable): Completable =
        Completable.error(throwable)

fun <T> Emitter<T>.onError(type: ErrorManager.Type) {
    onError(ErrorManager.exception(type))
}

/**
 * For example, onError(404) delivers ErrorContainer(NOT_FOUND), and an unlisted code delivers
 * TIMEOUT.
 */
fun <T> Emitter<T>.onError(code: Int) {
    onError(ErrorManager.exception(code))
}

fun <T> SingleEmitter<T>.onError(type: ErrorManager.Type) {
    onError(ErrorManager.exception(type))
}

fun <T> SingleEmitter<T>.onError(code: Int) {
    onError(ErrorManager.exception(code))
}
