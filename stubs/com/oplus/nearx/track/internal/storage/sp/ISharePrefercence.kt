// Stand-in for the tracking SDK's key/value store interface (the platform SharedPreferences in one
// process, a shared one across processes).
package com.oplus.nearx.track.internal.storage.sp

interface ISharePrefercence {
    fun getBoolean(key: String, def: Boolean): Boolean
    fun getFloat(key: String, def: Float): Float
    fun getInt(key: String, def: Int): Int
    fun getLong(key: String, def: Long): Long
    fun getString(key: String, def: String?): String?
    fun getStringSet(key: String, def: Set<String>?): Set<String>?
    fun removeKey(key: String)
    fun clear()
    fun apply(key: String, value: Int)
    fun apply(key: String, value: Long)
    fun apply(key: String, value: Float)
    fun apply(key: String, value: Set<String>?)
    fun apply(key: String, value: String?)
    fun apply(key: String, value: Boolean)
}
