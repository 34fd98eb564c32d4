package com.oplus.gallery.foundation.util.collections

import androidx.collection.ArrayMap

/**
 * A memory-sparing map for a few entries (an ArrayMap: two arrays instead of a node per entry), in insertion
 * order of its arrays; null keys and values are allowed. Not thread-safe.
 */
class SpareMap<K, V> : MutableMap<K, V> by ArrayMap<K, V>() {

    override fun toString(): String = entries.joinToString(prefix = "{", postfix = "}") { "${it.key}=${it.value}" }
}
