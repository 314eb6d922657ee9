/*
 * Builds a Gson that writes and reads Date values as strings through the shared DateParser,
 * instead of using Gson's default date handling.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.DateParser
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import java.util.Date

/**
 * Kodein singleton binding for a [Gson] that reads and writes [Date] through the [DateParser].
 */
internal object GsonFactory : (NoArgBindingKodein) -> Gson {
  override fun invoke(binding: NoArgBindingKodein): Gson {
    // The parser is looked up once and captured by both adapters below.
    val dateParser = binding.instance<DateParser>()

    return GsonBuilder()
          .registerTypeAdapter(
              Date::class.java,
              JsonSerializer<Date> {
                // A null date produces null instead of a JsonPrimitive; otherwise the ISO 8601
                // text from the parser is wrapped as a JSON string.
                date, _, _ -> date?.let{ dateParser.toIso8601(it) }?.let{ JsonPrimitive(it) }
              })
          .registerTypeAdapter(
              Date::class.java,
              JsonDeserializer<Date> {
                // The JSON value is read as a string and handed to the parser; a null element
                // yields a null Date.
                json, _, _ -> json?.asString?.let{ dateParser.from(it) }
              }
          )
          .create()
  }
}
