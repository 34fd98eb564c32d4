/*
 * Caches one value as a JSON string in the shared-preferences file network_cache under the given
 * key. put serializes the value with JsonUtil and overwrites the entry, and get deserializes it
 * with the given TypeToken. Both are marked for worker threads.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest

import android.content.Context
import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.text.JsonUtil

class JsonCache<T>(private val context: Context, private val key: String, private val typeToken: TypeToken<T>) : Cache<T> {

    @WorkerThread
    override fun get(): T? {
        val str = SPUtils.getString(context, SP_FILE_NAME, key, "")
        // A missing or empty entry returns null instead of handing an empty string to the parser.
        if (str.isNullOrEmpty()) {
            GLog.d(TAG, "get, get $key value failed!")
            return null
        }
        return JsonUtil.fromJson(str, typeToken)
    }

    @WorkerThread
    override fun put(o: T) {
        val data = JsonUtil.toJson(o)
        SPUtils.setString(context, SP_FILE_NAME, key, data)
        GLog.d(TAG, "put, key=$key")
    }

    companion object {
        private const val SP_FILE_NAME = "network_cache"

        private const val TAG = "JsonCache"
    }
}
