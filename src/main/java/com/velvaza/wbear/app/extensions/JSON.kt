/*
 * Bridges Gson and org.json trees by printing one to a string and parsing it as the other, and
 * strips JsonNull members from Gson trees in place, at every depth. Conversions into Gson run
 * removeNulls on the result, while toJson uses a pretty-printing Gson that keeps null fields.
 */
package com.velvaza.wbear.app.extensions

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONArray
import org.json.JSONObject

fun JsonObject.toJSONObject(): JSONObject = JSONObject(toString())

fun JSONArray.toJsonArray() = JsonParser.parseString(toString()).asJsonArray.apply { removeNulls() }

fun JSONObject.toJsonObject() = JsonParser.parseString(toString()).asJsonObject.apply { removeNulls() }

fun JsonElement.removeNulls(): JsonElement {
    return when {
        this is JsonObject -> removeNulls()
        this is JsonArray -> removeNulls()
        else -> this
    }
}

fun JsonObject.removeNulls(): JsonObject {
    mutableListOf<String>().run {
        entrySet().forEach {
            val value = it.value
            when {
                // Remove null values.  
                value is JsonNull -> add(it.key)
                // Recursive removal.  
                value is JsonObject -> value.removeNulls()
                value is JsonArray -> value.removeNulls()
            }
        }
        // Keys are collected during iteration and removed afterwards, because removing them while
        // iterating the entry set would break the iteration.
        forEach { this@removeNulls.remove(it) }
    }
    return this@removeNulls
}

fun JsonArray.removeNulls(): JsonArray {
    mutableListOf<JsonElement>().run {
        this@removeNulls.forEach {
            when {
                it is JsonNull -> add(it)
                it is JsonObject -> {
                    it.removeNulls()
                }
                it is JsonArray -> {
                    it.removeNulls()
                }
            }
        }
        // Each remove drops the first equal element, and all JsonNull values are equal, so n
        // collected nulls remove n nulls: [1,null,{"a":null},null] becomes [1,{}].
        forEach { this@removeNulls.remove(it) }
    }
    return this@removeNulls
}

private val gson = GsonBuilder()
        .setPrettyPrinting()
        .serializeNulls()
        .create()

fun Any?.toJson() = gson.toJson(this)

fun Iterable<String>.toJsonArray() = JsonArray().apply { this@toJsonArray.forEach { add(it) } }
