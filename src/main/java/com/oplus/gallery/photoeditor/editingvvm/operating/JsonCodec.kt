/*
 * Converts a list of operating records to and from JSON with a single lazily built Gson. read
 * parses the string into records, standardizes each one, and falls back to an empty list on any
 * exception or a null result. write serializes the list and falls back to an empty string. Both
 * log failures instead of throwing.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.foundation.util.debug.GLog

class JsonCodec : OperatingCodec {

    companion object {
        const val TAG = "JsonCodec"
    }

    private val gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(OperatingRecord::class.java, JsonOperatingAdapter())
            .excludeFieldsWithoutExposeAnnotation()
            .setPrettyPrinting()
            .create()
    }

    override fun read(commandStr: String): ArrayList<OperatingRecord> {
        val pair = runCatching {
            GLog.d(null, TAG, 3, "read:$commandStr ")
            val itemType = object : TypeToken<ArrayList<OperatingRecord>>() {}.type
            val parsedStack = gson.fromJson<ArrayList<OperatingRecord>>(commandStr, itemType)
            // fromJson can return null, for example on an empty string, and the safe call then
            // skips standardize. A null entry inside the list would throw here, and the whole read
            // would fall back to an empty list.
            parsedStack?.forEach {
                it.standardize()
            }
            parsedStack
        }
        val exception = pair.exceptionOrNull()
        exception?.apply {
            GLog.w(TAG, "read, read from json failed, please check if the string is valid. CommandStr = $commandStr", this)
        }

        return pair.getOrNull() ?: ArrayList<OperatingRecord>().also { GLog.w(TAG, "read, return empty list") }
    }

    override fun write(stacks: ArrayList<OperatingRecord>): String {
        val pair = runCatching {
            gson.toJson(stacks).also { GLog.d(null, TAG, 3, "write: $it") }
        }
        val exception = pair.exceptionOrNull()
        exception?.apply {
            GLog.e(TAG, "write, write to json failed.", this)
        }

        // The also binds to the "" literal, so the warning is logged only when that fallback is
        // returned.
        return pair.getOrNull() ?: ""
            .also { GLog.w(TAG, "write, write to json null.") }
    }
}
