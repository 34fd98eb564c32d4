/*
 * Exposes one app-private preferences file through the ISharePrefercence interface. Construction
 * opens the file and, if that throws, logs the error and falls back to EmptySharePreferenceImpl
 * instead of failing. Reads delegate to whichever store was chosen; writes share one editor made
 * from it and apply every change immediately.
 */
package com.oplus.nearx.track.internal.storage.sp

import android.content.Context
import android.content.SharedPreferences
import com.oplus.nearx.track.internal.utils.logger

/**
 * sp工具类
 */
class SharePreferenceImpl(context: Context, fileName: String) :
    ISharePrefercence {

    /**
     * Any Exception from getSharedPreferences is caught here, so an error opening the file does
     * not propagate from this initialiser; callers cannot tell from this class which store they
     * got.
     */
    private val preferences: SharedPreferences = try {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    } catch (e: Exception) {
        logger.e("SharePreferenceImpl", "$e")
        EmptySharePreferenceImpl()
    }

    /**
     * Made from the fallback too when opening failed, so writes then go to
     * EmptySharePreferenceImpl's editor; it must stay below preferences because initialisers run
     * in declaration order.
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

    companion object {
    }
}
