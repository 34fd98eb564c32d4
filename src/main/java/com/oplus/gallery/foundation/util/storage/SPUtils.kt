/*
 * Wraps SharedPreferences access for Java and Kotlin callers. Every method resolves a preferences
 * file through getSp and then does one read or one edit on it. Writes go through apply, so the
 * in-memory value changes at once while the disk write happens in the background, and a failed
 * write is not reported.
 */
package com.oplus.gallery.foundation.util.storage

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

object SPUtils {
    /**
     * A null spName selects the app's default preferences, and any other name selects a private
     * file of that name. For example, getSp(ctx, null) returns the default preferences, and
     * getSp(ctx, "album") returns the private file named album.
     */
    @JvmStatic
    fun getSp(context: Context, spName: String?): SharedPreferences {
        return if (spName == null) {
            PreferenceManager.getDefaultSharedPreferences(context)
        } else {
            context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        }
    }

    @JvmStatic
    fun getInt(context: Context, spName: String?, key: String, defValue: Int): Int {
        return getSp(context, spName).getInt(key, defValue)
    }

    @JvmStatic
    fun getBoolean(
        context: Context, spName: String?, key: String, defValue: Boolean
    ): Boolean {
        return getSp(context, spName).getBoolean(key, defValue)
    }

    @JvmStatic
    fun getString(
        context: Context, spName: String?, key: String, defValue: String?
    ): String? {
        // defValue may be null, so the result is null when the key is absent and no default is
        // given.
        return getSp(context, spName).getString(key, defValue)
    }

    @JvmStatic
    fun setInt(context: Context, spName: String?, key: String, value: Int) {
        getSp(context, spName).edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun setBoolean(context: Context, spName: String?, key: String, value: Boolean) {
        getSp(context, spName).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun setString(context: Context, spName: String?, key: String, value: String?) {
        getSp(context, spName).edit().putString(key, value).apply()
    }

    /**
     * Removes every key in the chosen file, including keys not written through this object.
     */
    @JvmStatic
    fun clear(context: Context, spName: String?) {
        getSp(context, spName).edit().clear().apply()
    }

    @JvmStatic
    fun contains(context: Context, spName: String?, name: String): Boolean {
        return getSp(context, spName).contains(name)
    }

    @JvmStatic
    fun getFloat(context: Context, spName: String?, key: String?, defValue: Float): Float {
        return getSp(context, spName).getFloat(key, defValue)
    }

    @JvmStatic
    fun setFloat(context: Context, spName: String?, key: String, value: Float) {
        getSp(context, spName).edit().putFloat(key, value).apply()
    }

    @JvmStatic
    fun getLong(context: Context, spName: String?, key: String, defValue: Long): Long {
        return getSp(context, spName).getLong(key, defValue)
    }

    @JvmStatic
    fun setLong(context: Context, spName: String?, key: String, value: Long) {
        getSp(context, spName).edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun remove(context: Context, spName: String?, key: String) {
        getSp(context, spName).edit().remove(key).apply()
    }

    /**
     * All removals share one editor and one apply, so they land together. An empty list still
     * applies an empty edit.
     */
    @JvmStatic
    fun removeMultiple(context: Context, spName: String?, keyList: List<String>) {
        val sp = getSp(context, spName)
        val editor = sp.edit()
        keyList.forEach { editor.remove(it) }
        editor.apply()
    }
}
