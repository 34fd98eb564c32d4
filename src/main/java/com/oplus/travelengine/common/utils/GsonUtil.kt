/*
 * Converts between objects and JSON through one Gson instance that is created on first use. The
 * Class overload suits plain types and the Type overload suits generic ones.
 */
package com.oplus.travelengine.common.utils

import com.google.gson.Gson
import java.lang.reflect.Type

class GsonUtil {

    companion object {
        private const val TAG = "GsonUtil"
        private val gsonLazy by lazy {
            Gson()
        }

        fun <T> fromJson(gsonString: String, cls: Class<T>): T? {
            // Any parse or mapping exception is logged and turned into null.
            return try {
                gsonLazy.fromJson(gsonString, cls)
            } catch (e: Exception) {
                LogWrapper.e(TAG, "Gson format error.", e)
                null
            }
        }

        fun toJson(obj: Any): String {
            // This call is not wrapped, so serialization exceptions reach the caller.
            return gsonLazy.toJson(obj)
        }

        fun <T> fromJson(gsonString: String, type: Type): T? {
            return try {
                gsonLazy.fromJson(gsonString, type)
            } catch (e: Exception) {
                LogWrapper.e(TAG, "Gson format error.", e)
                null
            }
        }
    }
}
