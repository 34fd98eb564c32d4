@file:JvmName("MapExtKt")

package com.oplus.gallery.foundation.util.ext

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Returns the first entry matching the given [func], or `null` if no such entry was found.
 */
fun <K, V> Map<K, V>.firstOrNull(func: (Map.Entry<K, V>) -> Boolean): Map.Entry<K, V>? {
    // Follows the map's entry iteration order; the return inside forEach exits the whole function.
    entries.forEach { entry ->
        if (func(entry)) return entry
    }
    return null
}

/**
 * Get value by key, nullable, logW if not find.
 *
 * @param logTag tag to logW when can not find.
 */
@Suppress("UNCHECKED_CAST")
fun <K, V, T> Map<K, V>.getOrNull(keyForGet: K, logTag: String): T? {
    // Returns null for a missing key and for a key mapped to null; both are logged as not found.
    return (get(keyForGet) as? T).also {
        if (it == null) {
            GLog.w(logTag, "can not find key:$keyForGet")
        }
    }
}

/**
 * increase counter.
 */
fun <T> MutableMap<T, Int>.increaseValue(t: T): MutableMap<T, Int> {
    // The first count for a key is 1, e.g. {a=2} becomes {a=3}; the same map is returned for
    // chaining.
    if (containsKey(t)) {
        this[t] = (this[t] ?: 0) + 1
    } else {
        this[t] = 1
    }
    return this
}

/**
 * Puts [value] only when it is neither null nor empty.
 */
fun <T> MutableMap<T, String>.putIfNotNullOrEmpty(t: T, value: String?) {
    // When value is null or empty, any existing entry for t is left as it was.
    if (!value.isNullOrEmpty()) {
        this[t] = value
    }
}

/**
 * Maybe should be [toString] but the map has already override the [toString].
 *
 * @param entryInSplit split string of maps' key and value.
 * @param entryBetweenSplit split string of maps' entry.
 */
fun <K, V> Map<K, V>.toStringBySplit(entryInSplit: String, entryBetweenSplit: String): String {
    // e.g. {a=1, b=2} with "=" and "," gives "a=1,b=2"; an empty map gives an empty result.
    val stringBuilder = StringBuilder()
    entries.forEach {
        stringBuilder.append(it.key).append(entryInSplit).append(it.value).append(entryBetweenSplit)
    }
    if (stringBuilder.isNotEmpty()) {
        // drop the trailing separator after the last entry
        stringBuilder.setLength(stringBuilder.length - entryBetweenSplit.length)
    }
    return stringBuilder.toString()
}
