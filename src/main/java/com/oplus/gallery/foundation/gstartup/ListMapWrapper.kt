/*
 * Maps each key to a list of values and allows duplicates. size counts every stored value across
 * all keys, not the number of keys. put raises size by one, and each removal lowers it by the
 * number of values removed.
 */
package com.oplus.gallery.foundation.gstartup

import java.util.ArrayList
import java.util.HashMap

class ListMapWrapper<K, V> {
    private val map = HashMap<K, MutableList<V>>()

    var size: Int = 0
        private set

    fun clear() {
        map.clear()
        size = 0
    }

    fun contains(key: K, value: V) = if (!containsKey(key)) false else get(key).contains(value)

    fun containsKey(key: K) = map.containsKey(key)

    fun containsValue(value: V): Boolean {
        for ((_, value2) in map) if (value2.contains(value)) return true
        return false
    }

    /**
     * Throws NullPointerException for an absent key; contains avoids this by checking containsKey
     * first.
     */
    operator fun get(key: K) = map[key]!!

    fun isEmpty() = size <= 0

    fun put(key: K, value: V) {
        if (map.containsKey(key)) {
            map.getValue(key).add(value)
        } else {
            val list = ArrayList<V>()
            list.add(value)
            map[key] = list
        }
        size++
    }

    /**
     * Drops the whole list and subtracts its length, so three values under one key reduce size by
     * 3.
     */
    fun remove(key: K) = map.remove(key)?.also { size -= it.size }

    /** this method will consume large amounts time */
    fun removeValue(value: V): V? {
        var found = false
        for ((_, v) in map) {
            if (v.contains(value)) {
                found = true
                // Only the first occurrence in each list is removed, so a value stored under two
                // keys is removed once from each. Emptied lists stay in the map.
                v.remove(value)
                size--
            }
        }
        return if (found) value else null
    }

    fun remove(key: K, value: V): V? {
        val list = map[key]
        return if (list != null && list.remove(value)) {
            size--
            value
        } else null
    }

    override fun toString(): String = map.toString()
}
