/*
 * Wraps one shared Gson so callers can parse a JsonReader into any runtime Type, generic ones
 * included.
 */
package com.xy.wbbase.http.callback

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import java.lang.reflect.Type

class Convert {
    companion object {
        private val gson = Gson()

        fun <T> fromJson(reader: JsonReader, typeOfT: Type): T {
            return gson.fromJson(reader, typeOfT)
        }
    }
}
