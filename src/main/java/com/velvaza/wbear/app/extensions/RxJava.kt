/*
 * Wraps RxJava 1 factories so plain values, lambdas, arrays, iterables and emitter callbacks
 * become Single, Observable or Completable sources, and adds fire-and-forget subscribe helpers.
 * Value overloads capture an already computed value, while lambda overloads run their block again
 * on each subscription. Every subscribe helper drops errors instead of letting them surface as
 * unhandled.
 */
package com.velvaza.wbear.app.extensions

import rx.Completable
import rx.CompletableEmitter
import rx.Emitter
import rx.Observable
import rx.Observer
import rx.Single
import rx.SingleEmitter
import rx.Subscription

/**
 * onErrorComplete turns any error into completion, so the bare subscribe never receives an error
 * it cannot handle.
 */
fun Completable.subscribeAndIgnoreResults(): Subscription {
    return onErrorComplete().subscribe()
}

/**
 * Success and error both reach EmptySubscriber, which discards them.
 */
fun <T> Single<T>.subscribeAndIgnoreResults(): Subscription {
    return subscribe(EmptySubscriber)
}

fun <T> Observable<T>.subscribeAndIgnoreResults(): Subscription {
    return subscribe(EmptySubscriber)
}

/**
 * Ignores every event. It keeps no state, so one instance serves all subscriptions.
 */
object EmptySubscriber : Observer<Any?> {
    override fun onNext(t: Any?) {}
    override fun onError(e: Throwable) {}
    override fun onCompleted() {}
}

/**
 * The T : Any bound keeps null out; singleOpt accepts nullable values.
 */
fun <T : Any> single(value: T): Single<T> {
    return Single.just(value)
}

@JvmName("singleOf")
fun <T : Any> T.single(): Single<T> = single(this)

/**
 * This resolves to the block overload below, so the lambda runs on each subscription instead of
 * being wrapped as a value.
 */
@JvmName("singleFrom")
fun <T> (() -> T).single(): Single<T> = single(this)

/**
 * Any exception the block throws is delivered as onError.
 */
fun <T> single(block: () -> T): Single<T> {
    return Single.fromCallable(block)
}

fun <T> singleOpt(value: T): Single<T> {
    return Single.just(value)
}

fun <T> singleOpt(block: () -> T): Single<T> {
    return Single.fromCallable(block)
}

fun <T> singleEmitter(block: (SingleEmitter<T>) -> Unit): Single<T> {
    return Single.fromEmitter(block)
}

fun <T : Any> observable(value: T): Observable<T> {
    return Observable.just(value)
}

fun <T> observableArray(array: Array<T>): Observable<T> {
    return Observable.from(array)
}

fun <T> observableIterable(iterable: Iterable<T>): Observable<T> {
    return Observable.from(iterable)
}

fun <T> observable(block: () -> T): Observable<T> {
    return Observable.fromCallable(block)
}

@JvmName("observableFrom")
fun <T> (() -> T).observable(): Observable<T> = observable(this)

/**
 * defer builds the array only when someone subscribes; crossinline is needed because the block is
 * captured inside defer's factory.
 */
inline fun <T> observableArray(crossinline block: () -> Array<T>): Observable<T> {
    return Observable.defer { observableArray(block()) }
}

inline fun <T> observableIterable(crossinline block: () -> Iterable<T>): Observable<T> {
    return Observable.defer { observableIterable(block()) }
}

fun <T> observableOpt(value: T): Observable<T> {
    return Observable.just(value)
}

fun <T> observableOpt(block: () -> T): Observable<T> {
    return Observable.fromCallable(block)
}

/**
 * The BUFFER default queues items while the downstream cannot keep up.
 */
fun <T> observableEmitter(mode: Emitter.BackpressureMode = Emitter.BackpressureMode.BUFFER, block: (Emitter<T>) -> Unit): Observable<T> {
    return Observable.create(block, mode)
}

fun completable(block: () -> Any?): Completable {
    return Completable.fromCallable(block)
}

fun completableEmitter(block: (CompletableEmitter) -> Unit): Completable {
    return Completable.fromEmitter(block)
}

/**
 * Each upstream value is handed to the block together with a fresh emitter, and the result is
 * whatever the block signals on it.
 */
inline fun <T, R> Single<T>.flatMapEmitter(crossinline block: (T, SingleEmitter<R>) -> Unit): Single<R> {
    return flatMap { t: T ->
        singleEmitter { emitter: SingleEmitter<R> ->
            block(t, emitter)
        }
    }
}

/**
 * flatMap merges the inner sources, so output from different upstream items may interleave.
 */
inline fun <T, R> Observable<T>.flatMapEmitter(mode: Emitter.BackpressureMode = Emitter.BackpressureMode.BUFFER, crossinline block: (T, Emitter<R>) -> Unit): Observable<R> {
    return flatMap { t: T ->
        observableEmitter<R>(mode) { emitter: Emitter<R> ->
            block(t, emitter)
        }
    }
}
