/*
 * Stores extra values under string keys and reads them back by type, much like a Bundle but as a
 * plain HashMap. Each typed put stores the value and returns whatever the key held before, or
 * null. Each typed get casts with as? and falls back to its default when the key is absent or
 * holds another type, so a read never throws on a type mismatch. Array getters have no default, so
 * callers must pass one.
 */
package com.oplus.gallery.foundation.util.collections

import android.os.Parcelable

/**
 * Map that stores extra information. Just like Intent, Bundle...
 * NOTE: DON'T EXPOSE THIS CLASS OUT.
 */
class ExtraMap : HashMap<String, Any> {
    constructor() : super()

    constructor(initialCapacity: Int) : super(initialCapacity)

    constructor(initialCapacity: Int, loadFactor: Float) : super(initialCapacity, loadFactor)

    /**
     * Copies the entries of m into the new map; later changes to either map do not affect the
     * other.
     */
    constructor(m: Map<out String, Any>) : super(m)

    fun putString(key: String, value: String) = put(key, value)

    fun getString(key: String?, defaultValue: String = "") = get(key) as? String ?: defaultValue

    fun putBoolean(key: String, value: Boolean) = put(key, value)

    fun getBoolean(key: String?, defaultValue: Boolean = false) = get(key) as? Boolean ?: defaultValue

    fun putBooleanArray(key: String, value: BooleanArray) = put(key, value)

    /**
     * The returned array is the stored instance itself, so writing into it changes what the map
     * holds.
     */
    fun getBooleanArray(key: String?, defaultValue: BooleanArray) = get(key) as? BooleanArray ?: defaultValue

    fun putDouble(key: String, value: Double) = put(key, value)

    fun getDouble(key: String?, defaultValue: Double = 0.0) = get(key) as? Double ?: defaultValue

    fun putDoubleArray(key: String, value: DoubleArray) = put(key, value)

    fun getDoubleArray(key: String?, defaultValue: DoubleArray) = get(key) as? DoubleArray ?: defaultValue

    fun putFloat(key: String, value: Float) = put(key, value)

    fun getFloat(key: String?, defaultValue: Float = 0f) = get(key) as? Float ?: defaultValue

    fun putFloatArray(key: String, value: FloatArray) = put(key, value)

    fun getFloatArray(key: String?, defaultValue: FloatArray) = get(key) as? FloatArray ?: defaultValue

    fun putInt(key: String, value: Int) = put(key, value)

    /**
     * There is no numeric widening: after putLong("n", 5L), getInt("n") returns 0 because a boxed
     * Long is not an Int.
     */
    fun getInt(key: String?, defaultValue: Int = 0) = get(key) as? Int ?: defaultValue

    fun putIntArray(key: String, value: IntArray) = put(key, value)

    fun getIntArray(key: String?, defaultValue: IntArray) = get(key) as? IntArray ?: defaultValue

    fun putLong(key: String, value: Long) = put(key, value)

    fun getLong(key: String?, defaultValue: Long = 0L) = get(key) as? Long ?: defaultValue

    fun putLongArray(key: String, value: LongArray) = put(key, value)

    fun getLongArray(key: String?, defaultValue: LongArray) = get(key) as? LongArray ?: defaultValue

    fun putShort(key: String, value: Short) = put(key, value)

    fun getShort(key: String?, defaultValue: Short = 0) = get(key) as? Short ?: defaultValue

    fun putShortArray(key: String, value: ShortArray) = put(key, value)

    fun getShortArray(key: String?, defaultValue: ShortArray) = get(key) as? ShortArray ?: defaultValue

    fun putParcelable(key: String, value: Parcelable) = put(key, value)

    /**
     * This is the only getter whose default is null, so its result can be null.
     */
    fun getParcelable(key: String?, defaultValue: Parcelable? = null) = get(key) as? Parcelable ?: defaultValue
}
