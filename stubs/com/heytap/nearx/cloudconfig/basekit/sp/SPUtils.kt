// Stand-in for the cloud config SDK's key/value store: the SharedPreferences file that
// CloudConfigCtrl opens with init(); before that, values are kept in memory only.
package com.heytap.nearx.cloudconfig.basekit.sp

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap

object SPUtils {
    private const val PREF_NAME = "cloud_config_sp"

    @Volatile
    private var prefs: SharedPreferences? = null
    private val memory = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun init(context: Context) {
        if (prefs == null) prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getSpString(key: String): String? = prefs?.getString(key, null) ?: memory[key] as? String

    @JvmStatic
    fun getSpLong(key: String): Long = prefs?.getLong(key, 0L) ?: (memory[key] as? Long ?: 0L)

    @JvmStatic
    fun updateSpString(key: String, value: String) {
        prefs?.edit()?.putString(key, value)?.apply() ?: memory.put(key, value)
    }

    @JvmStatic
    fun updateSpLong(key: String, value: Long) {
        prefs?.edit()?.putLong(key, value)?.apply() ?: memory.put(key, value)
    }
}
