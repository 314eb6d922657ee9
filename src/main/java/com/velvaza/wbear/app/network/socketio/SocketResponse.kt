/*
 * Turns the raw argument array of a Socket.IO acknowledgement or error event into either a Success
 * that carries Gson JSON or an Error that carries an integer code.
 */
package com.velvaza.wbear.app.network.socketio

import com.velvaza.wbear.app.extensions.toJsonArray
import com.velvaza.wbear.app.extensions.toJsonObject
import com.google.gson.JsonElement

import org.json.JSONArray
import org.json.JSONObject

sealed class SocketResponse {

    companion object {

        private const val CODE_SERVER_ERROR = 500
        private val SERVER_ERROR = Error(CODE_SERVER_ERROR)

        // A JSON object in the first slot is an error; otherwise the payload is in the second slot.
        @JvmStatic
        fun parse(args: Array<out Any>): SocketResponse {
            // For example, [{"code":401}] gives Error(401), [{"msg":"x"}] gives Error(500), [null,
            // [1,2]] gives Success of that array, and an empty array gives Error(500).
            val arg1 = args.getOrNull(0)
            if (arg1 is JSONObject) {
                val code = arg1.optInt("code", -1)
                return if (code != -1) Error(code) else SERVER_ERROR
            }

            val arg2 = args.getOrNull(1)
            when (arg2) {
                is JSONArray -> return Success(arg2.toJsonArray())
                is JSONObject -> return Success(arg2.toJsonObject())
                else -> return SERVER_ERROR
            }
        }
    }

    class Success(val content: JsonElement) : SocketResponse()
    class Error(val code: Int) : SocketResponse()
}
