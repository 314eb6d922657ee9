/*
 * Wraps a Socket.IO client socket for one namespace in RxJava types: connect and disconnect become
 * Completables, acknowledged emits become Singles of Gson JSON, and event subscriptions become
 * Observables. The constructor hooks each new transport so that every HTTP request carries the
 * current headers from the provider. The *OnConnect variants run connect() before the emit or
 * subscribe, and connect() completes at once when the socket is already connected, so they can be
 * called repeatedly. Listeners added in connect and subscribe are removed through the emitter's
 * cancellation.
 */
package com.velvaza.wbear.app.network.socketio

import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.extensions.toJsonArray
import com.velvaza.wbear.app.extensions.toJsonObject
import com.velvaza.wbear.app.extensions.toJSONObject
import com.velvaza.wbear.app.extensions.completable
import com.velvaza.wbear.app.extensions.completableEmitter
import com.velvaza.wbear.app.extensions.observableEmitter
import com.velvaza.wbear.app.extensions.singleEmitter
import com.velvaza.wbear.app.network.HeadersProvider
import com.velvaza.wbear.app.util.logger.logD
import com.velvaza.wbear.app.util.logger.logV
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import io.socket.client.Ack
import io.socket.client.Socket
import io.socket.emitter.Emitter
import io.socket.engineio.client.Transport

import org.json.JSONArray
import org.json.JSONObject

import rx.Completable
import rx.Observable
import rx.Single

class RxSocket(
    private val socket: Socket,
    private val namespace: String,
    private val headersProvider: HeadersProvider
) {

    init {
        socket.io().on("transport") { args1 ->
            val transport = args1[0] as Transport
            // Headers are read from the provider on every request rather than once, so a changed
            // value reaches the next request; each value is wrapped in a one-element list and
            // replaces any header with the same key.
            transport.on("requestHeaders") { args2 ->
                val mapedHeaders = args2[0] as? MutableMap<String, Any>
                if (mapedHeaders != null) {
                    val headers = headersProvider.dictionary()
                    headers.forEach { header -> mapedHeaders[header.key] = listOf(header.value) }
                    logV("Headers @ '$namespace': $headers")
                }
            }
        }
    }

    // The '/bear' namespace signals readiness with its own event instead of 'connect'.
    private val connectEvent: String get() = if (namespace == "/bear") "socketReady" else "connect"
    private val headers: Map<String, String> get() = headersProvider.dictionary()

    /**
     * Reports "3" when the socket is connected and "0" otherwise.
     */
    fun status(): String = if (socket.connected()) "3" else "0"

    fun connect() = completableEmitter {
        if (socket.connected()) {
            it.onCompleted()
        } else {
            logV("Connecting to '$namespace' with ${headers.size} headers: $headers")
            val errorListener = Emitter.Listener { args ->
                    logV("Received 'error' @ '$namespace' with ${args.size} args: ${args.contentToString()}")
                    // Error arguments that parse as Success are not forwarded; a JSON object
                    // without a code still fails the Completable, with code 500.
                    val errorResponse = SocketResponse.parse(args) as? SocketResponse.Error
                    if (errorResponse != null) it.onError(ErrorManager.exception(errorResponse.code))
                }
            val connectListener = Emitter.Listener { _ ->
                    logV("Connected to '$namespace' with ${headers.size} headers: $headers")
                    it.onCompleted()
                }
            // The event name is read once so that the cancellation removes the listener from the
            // same event it was added to.
            val event = connectEvent
            socket
                .once("error", errorListener)
                .once(event, connectListener)
            it.setCancellation {
                socket.off("error", errorListener)
                socket.off(event, connectListener)
            }
            // Both listeners are registered before connecting, so an early 'connect' or 'error'
            // event is not missed.
            socket.connect()
        }
    }

    fun disconnect() = completable {
        if (socket.connected()) {
            socket.disconnect()
        }
    }

    fun emitOnConnect(@MessageName event: String, vararg args: JsonObject): Single<JsonElement> =
        connect().andThen(emit(event, *args))

    fun emit(@MessageName event: String, vararg args: JsonObject) = singleEmitter<JsonElement> { emitter ->
        val array = args.map { it.toJSONObject() }.toTypedArray()
        logD("Emit '$event' @ '$namespace' with ${array.size} args: ${array.contentToString()}")
        socket.emit(event, array, Ack { args2 ->
            logD("Received '$event' @ '$namespace' with ${args2.size} args: ${args2.contentToString()}")
            when (val response = SocketResponse.parse(args2)) {
                is SocketResponse.Success -> emitter.onSuccess(response.content)
                is SocketResponse.Error -> emitter.onError(ErrorManager.exception(response.code))
            }
        })
    }

    fun emitOnConnectWithoutAck(@MessageName event: String, vararg args: JsonObject): Completable =
        connect().andThen(emitWithoutAck(event, *args))

    /**
     * No acknowledgement is requested, so completion does not wait for any reply from the server.
     */
    fun emitWithoutAck(@MessageName event: String, vararg args: JsonObject) = completable {
        val array = args.map { it.toJSONObject() }.toTypedArray()
        logD("Emit '$event' @ '$namespace' with ${array.size} args: ${array.contentToString()}")
        socket.emit(event, *array)
    }

    fun subscribeOnConnect(@MessageName vararg events: String): Observable<JsonElement> =
        connect().andThen(subscribe(*events))

    fun subscribeOnConnect(@MessageName event: String): Observable<JsonElement> =
        connect().andThen(subscribe(event))

    /**
     * The per-event streams are merged, so elements from different events arrive interleaved, with
     * nothing marking which event sent them.
     */
    fun subscribe(@MessageName vararg events: String): Observable<JsonElement> =
        Observable.from(events).flatMap { subscribe(it) }

    fun subscribe(@MessageName event: String) =
        observableEmitter<JsonElement> {
            val listener = Emitter.Listener { args: Array<Any> ->
                logD("Received '$event' @ '$namespace' with ${args.size} args: ${args.contentToString()}")
                // Only the first argument is read; values other than a JSON object or array are
                // dropped without emitting.
                when (val value = args[0]) {
                    is JSONObject -> it.onNext(value.toJsonObject())
                    is JSONArray -> it.onNext(value.toJsonArray())
                }
            }
            socket.on(event, listener)
            it.setCancellation {
                socket.off(event, listener)
            }
        }

    override fun toString(): String {
        return "RxSocket{namespace='$namespace', headers=${headersProvider.dictionary()}}"
    }
}
