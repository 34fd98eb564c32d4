/*
 * Wraps a JSONObject parsed from a string and reads typed fields from it, turning a missing key, a
 * JSON null or a value of the wrong type into null, false or zero instead of an exception. create
 * is the only way to build one, and it is the only member that throws, on malformed text.
 */
package com.oplus.nearx.track.internal.common

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonContainer private constructor(val jsonObject: JSONObject) {
    companion object {
        @Throws(JSONException::class)
        fun create(jsonString: String): JsonContainer {
            return JsonContainer(JSONObject(jsonString))
        }
    }

    /**
     * isNull is true both for an absent key and for a JSON null value, so either one counts as
     * empty.
     */
    fun isEmpty(name: String): Boolean {
        return jsonObject.isNull(name) || jsonObject.opt(name) == null
    }

    fun getString(name: String): String? {
        return if (isEmpty(name)) {
            null
        } else {
            // optString turns non-string values into text, so a stored 5 comes back as "5".
            jsonObject.optString(name)
        }
    }

    fun getJSONObject(name: String): JSONObject? {
        return if (isEmpty(name)) {
            null
        } else {
            jsonObject.optJSONObject(name)
        }
    }

    fun getBoolean(name: String): Boolean {
        return try {
            if (isEmpty(name)) {
                false
            } else {
                jsonObject.getBoolean(name)
            }
        } catch (e: JSONException) {
            return false
        }
    }

    fun getInt(name: String): Int {
        return try {
            if (isEmpty(name)) {
                0
            } else {
                // getInt also accepts numeric strings and truncates doubles, so 3.7 reads as 3; a
                // stored 0 and a missing key both give 0.
                jsonObject.getInt(name)
            }
        } catch (e: JSONException) {
            return 0
        }
    }

    fun getDouble(name: String): Double {
        return try {
            if (isEmpty(name)) 0.toDouble() else jsonObject.getDouble(name)
        } catch (e: JSONException) {
            return 0.toDouble()
        }
    }

    fun getFloat(name: String): Float {
        return try {
            // Read as a double and then narrowed, so precision beyond what Float holds is lost.
            if (isEmpty(name)) 0.toFloat() else jsonObject.getDouble(name).toFloat()
        } catch (e: JSONException) {
            return 0.toFloat()
        }
    }

    fun getLong(name: String): Long {
        return try {
            if (isEmpty(name)) 0.toLong() else jsonObject.getLong(name)
        } catch (e: JSONException) {
            return 0.toLong()
        }
    }

    fun getJSONArray(name: String): JSONArray? {
        return try {
            if (isEmpty(name)) null else jsonObject.getJSONArray(name)
        } catch (e: JSONException) {
            return null
        }

    }

    override fun toString(): String {
        return this.jsonObject.toString()
    }

}
