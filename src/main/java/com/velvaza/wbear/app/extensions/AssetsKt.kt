/*
 * Decodes JSON assets into typed objects with Gson; each overload narrows down to the Type-based
 * read, which reads the asset as UTF-8 and closes the stream afterwards.
 */
package com.velvaza.wbear.app.extensions

import android.content.res.AssetManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.InputStreamReader
import java.lang.reflect.Type
import kotlin.reflect.KClass

/**
 * Keeps generic arguments, such as a list's element type, that a KClass would lose.
 */
fun <T> AssetManager.read(resourceName: String, typeToken: TypeToken<T>): T =
    read(resourceName, typeToken.type)

fun <T : Any> AssetManager.read(resourceName: String, kClass: KClass<T>): T =
    read(resourceName, kClass.java)

inline fun <reified T : Any> AssetManager.read(resourceName: String): T =
    read(resourceName, T::class)

fun <T> AssetManager.read(resourceName: String, type: Type): T =
    InputStreamReader(open(resourceName), Charsets.UTF_8).use {
        Gson().fromJson<T>(it, type)
    }
