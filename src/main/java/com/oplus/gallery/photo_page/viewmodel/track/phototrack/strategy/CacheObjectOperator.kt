/*
 * Stores objects of one class as JSON strings through SPUtils under a caller-chosen key, and reads
 * or removes them again. cache serialises with Gson, get parses the stored string back into
 * valueClass, and remove deletes the key. prefsName is passed unchanged to every SPUtils call.
 */
package com.oplus.gallery.photo_page.viewmodel.track.phototrack.strategy

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils

class CacheObjectOperator<CacheObject>(
    val context: Context,
    val prefsName: String? = null,
    val valueClass: Class<CacheObject>
) {
    private val gson: Gson = GsonBuilder().create()


    fun cache(cacheKey: String, o: CacheObject) {
        SPUtils.setString(context, prefsName, cacheKey, gson.toJson(o))
    }

    fun get(cacheKey: String): CacheObject? {
        val valueString = SPUtils.getString(context, prefsName, cacheKey, null)
        // A missing or empty stored string yields null with a warning, without a parse attempt.
        return if (valueString.isNullOrEmpty()) {
            GLog.w(
                TAG,
                "[get] can not read object for $cacheKey"
            )
            null
        } else {
            // Malformed JSON or a type mismatch is logged and turned into null, so callers see the
            // same result as for a missing entry.
            runCatching {
                gson.fromJson(valueString, valueClass)
            }.onFailure {
                GLog.e(
                    TAG,
                    "[get] can not convert $valueString to " +
                        "${valueClass}, cacheKey: $cacheKey"
                )
            }.getOrNull()
        }
    }

    fun remove(cacheKey: String) {
        SPUtils.remove(context, prefsName, cacheKey)
    }

    companion object {
        private const val TAG = "CacheObjectOperator"
    }
}
