/*
 * Lets Room store List<String> columns as JSON text through Gson. A null list is written as the
 * text "null", and reading "null", an empty string or SQL NULL gives back null.
 */
package com.oplus.andes.photos.kit.search.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ListStringConverter {

    @TypeConverter
    fun listToJson(value: List<String>?): String? {
        return Gson().toJson(value)
    }

    @TypeConverter
    fun jsonToList(value: String?): List<String>? {
        return if (value == null || value.isEmpty() || "null" == value) {
            null
        } else {
            val listType = object : TypeToken<List<String>>() {}.type
            Gson().fromJson(value, listType)
        }
    }
}
