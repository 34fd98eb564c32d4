/*
 * Exposes a multi-process preferences file through the ISharePrefercence interface. Reads go
 * straight to the underlying MultiProcessSharedPreferences; writes go through one editor created
 * at construction, and each call applies its single change at once.
 */
package com.oplus.nearx.track.internal.storage.sp

import android.content.Context
import android.content.SharedPreferences

/**
 * sp工具类
 */
class ProcessSharePreferenceImpl(context: Context, fileName: String) : ISharePrefercence {

    /**
     * The cast throws ClassCastException if getSharedPreferences hands back any other type, so
     * construction fails rather than continuing with a different store.
     */
    private val preferences =
        MultiProcessSharedPreferences.getSharedPreferences(context, fileName, Context.MODE_PRIVATE) as MultiProcessSharedPreferences

    /**
     * Must stay below preferences, since Kotlin runs property initialisers in declaration order
     * and this one reads it.
     */
    private val editor: SharedPreferences.Editor = preferences.edit()

    override fun getBoolean(key: String, def: Boolean): Boolean {
        return preferences.getBoolean(key, def)
    }

    override fun getFloat(key: String, def: Float): Float {
        return preferences.getFloat(key, def)
    }

    override fun getInt(key: String, def: Int): Int {
        return preferences.getInt(key, def)
    }

    override fun getLong(key: String, def: Long): Long {
        return preferences.getLong(key, def)
    }

    override fun getString(key: String, def: String?): String? {
        return preferences.getString(key, def)
    }

    override fun getStringSet(key: String, def: Set<String>?): Set<String>? {
        return preferences.getStringSet(key, def)
    }

    override fun removeKey(key: String) {
        editor.remove(key)
        editor.apply()
    }

    override fun clear() {
        editor.clear()
        editor.apply()
    }

    /**
     * Each overload puts one value and applies it on the spot; a null set or string is passed to
     * the editor as given.
     */
    override fun apply(key: String, value: Int) {
        editor.putInt(key, value).apply()
    }

    override fun apply(key: String, value: Long) {
        editor.putLong(key, value).apply()
    }

    override fun apply(key: String, value: Float) {
        editor.putFloat(key, value).apply()
    }

    override fun apply(key: String, value: Set<String>?) {
        editor.putStringSet(key, value).apply()
    }

    override fun apply(key: String, value: String?) {
        editor.putString(key, value).apply()
    }

    override fun apply(key: String, value: Boolean) {
        editor.putBoolean(key, value).apply()
    }
}
