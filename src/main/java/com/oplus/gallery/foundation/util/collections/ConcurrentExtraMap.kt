package com.oplus.gallery.foundation.util.collections

import java.util.concurrent.ConcurrentHashMap

/**
 * Values are typed only when read. Each getter casts with as? and returns its default when the key
 * is absent or holds another type. As in any ConcurrentHashMap, null values cannot be stored, so
 * every put takes a non-null value.
 */
class ConcurrentExtraMap : ConcurrentHashMap<String, Any> {

    constructor() : super()

    constructor(initialCapacity: Int) : super(initialCapacity)

    constructor(initialCapacity: Int, loadFactor: Float) : super(initialCapacity, loadFactor)

    /**
     * This copies the entries of m. A null key or value in m makes the ConcurrentHashMap
     * constructor throw.
     */
    constructor(m: Map<out String, Any>) : super(m)

    /**
     * Returns a `Boolean` value for the given [key] or the [defaultValue] as a default.
     */
    fun getBoolean(key: String?, defaultValue: Boolean = false): Boolean =
        key?.let { this[it] } as? Boolean ?: defaultValue

    /**
     * Returns a `BooleanArray` value for the given [key] or the [defaultValue] as a default.
     */
    fun getBooleanArray(key: String?, defaultValue: BooleanArray): BooleanArray =
        key?.let { this[it] } as? BooleanArray ?: defaultValue

    /**
     * Returns a `Double` value for the given [key] or the [defaultValue] as a default.
     */
    fun getDouble(key: String?, defaultValue: Double = 0.0): Double =
        key?.let { this[it] } as? Double ?: defaultValue

    /**
     * Returns a `DoubleArray` value for the given [key] or the [defaultValue] as a default.
     */
    fun getDoubleArray(key: String?, defaultValue: DoubleArray): DoubleArray =
        key?.let { this[it] } as? DoubleArray ?: defaultValue

    /**
     * Returns a `Float` value for the given [key] or the [defaultValue] as a default.
     */
    fun getFloat(key: String?, defaultValue: Float = 0f): Float =
        key?.let { this[it] } as? Float ?: defaultValue

    /**
     * Returns a `FloatArray` value for the given [key] or the [defaultValue] as a default.
     */
    fun getFloatArray(key: String?, defaultValue: FloatArray): FloatArray =
        key?.let { this[it] } as? FloatArray ?: defaultValue

    /**
     * Returns a `Int` value for the given [key] or the [defaultValue] as a default.
     */
    fun getInt(key: String?, defaultValue: Int = 0): Int =
        key?.let { this[it] } as? Int ?: defaultValue

    /**
     * Returns a `IntArray` value for the given [key] or the [defaultValue] as a default.
     */
    fun getIntArray(key: String?, defaultValue: IntArray): IntArray =
        key?.let { this[it] } as? IntArray ?: defaultValue

    /**
     * Returns a `Long` value for the given [key] or the [defaultValue] as a default.
     */
    fun getLong(key: String?, defaultValue: Long = 0L): Long =
        key?.let { this[it] } as? Long ?: defaultValue

    /**
     * Returns a `LongArray` value for the given [key] or the [defaultValue] as a default.
     */
    fun getLongArray(key: String?, defaultValue: LongArray): LongArray =
        key?.let { this[it] } as? LongArray ?: defaultValue

    /**
     * Returns a `Short` value for the given [key] or the [defaultValue] as a default.
     */
    fun getShort(key: String?, defaultValue: Short = 0): Short =
        key?.let { this[it] } as? Short ?: defaultValue

    /**
     * Returns a `ShortArray` value for the given [key] or the [defaultValue] as a default.
     */
    fun getShortArray(key: String?, defaultValue: ShortArray): ShortArray =
        key?.let { this[it] } as? ShortArray ?: defaultValue

    /**
     * Returns a `String?` value for the given [key] or the [defaultValue] as a default.
     */
    fun getString(key: String?, defaultValue: String? = null): String? =
        key?.let { this[it] } as? String ?: defaultValue

    /**
     * Set the specified `Boolean` value to this map with the specified [key].
     */
    fun putBoolean(key: String, value: Boolean) {
        // This overwrites any value under key, whatever its type. A getter for the old type then
        // returns its default.
        this[key] = value
    }

    /**
     * Set the specified `BooleanArray` value to this map with the specified [key].
     */
    fun putBooleanArray(key: String, value: BooleanArray) {
        // The array is stored by reference, so later changes to the caller's array are seen by
        // readers of this map.
        this[key] = value
    }

    /**
     * Set the specified `Double` value to this map with the specified [key].
     */
    fun putDouble(key: String, value: Double) {
        this[key] = value
    }

    /**
     * Set the specified `DoubleArray` value to this map with the specified [key].
     */
    fun putDoubleArray(key: String, value: DoubleArray) {
        this[key] = value
    }

    /**
     * Set the specified `Float` value to this map with the specified [key].
     */
    fun putFloat(key: String, value: Float) {
        this[key] = value
    }

    /**
     * Set the specified `FloatArray` value to this map with the specified [key].
     */
    fun putFloatArray(key: String, value: FloatArray) {
        this[key] = value
    }

    /**
     * Set the specified `Int` value to this map with the specified [key].
     */
    fun putInt(key: String, value: Int) {
        // Numbers are not widened when read: after putInt("k", 5), getLong("k") and getShort("k")
        // return their defaults, not 5.
        this[key] = value
    }

    /**
     * Set the specified `IntArray` value to this map with the specified [key].
     */
    fun putIntArray(key: String, value: IntArray) {
        this[key] = value
    }

    /**
     * Set the specified `Long` value to this map with the specified [key].
     */
    fun putLong(key: String, value: Long) {
        this[key] = value
    }

    /**
     * Set the specified `LongArray` value to this map with the specified [key].
     */
    fun putLongArray(key: String, value: LongArray) {
        this[key] = value
    }

    /**
     * Set the specified `Short` value to this map with the specified [key].
     */
    fun putShort(key: String, value: Short) {
        this[key] = value
    }

    /**
     * Set the specified `ShortArray` value to this map with the specified [key].
     */
    fun putShortArray(key: String, value: ShortArray) {
        this[key] = value
    }

    /**
     * Set the specified `String` value to this map with the specified [key].
     */
    fun putString(key: String, value: String) {
        // Null values are never stored, so getString returns null only through its defaultValue.
        this[key] = value
    }
}
