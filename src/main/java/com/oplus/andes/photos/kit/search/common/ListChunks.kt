/*
 * Splits a list into consecutive slices of at most size elements, keyed from 0, and offers loops
 * that pass each slice along with its index and the total chunk count.
 */
package com.oplus.andes.photos.kit.search.common

import kotlin.math.ceil

// 按size将列表分块，key为块序号
fun <E> List<E>.chunk(size: Int): Map<Int, List<E>> {
    val count = ceil(this.size.toDouble() / size.toDouble()).toInt()
    val result = mutableMapOf<Int, List<E>>()
    for (i in 0 until count) {
        val start = i * size
        val end = (i + 1) * size - 1
        // The last slice is clipped to the list end: 10 items with size 4 give 0..3, 4..7 and
        // 8..9.
        result[i] = slice(start..if (end > this.size - 1) this.size - 1 else end)
    }
    return result
}

suspend fun <E> List<E>.forEachChunkSuspend(size: Int, handler: suspend (index: Int, count: Int, chunk: List<E>) -> Unit) {
    chunk(size).forEach {
        handler(it.key, chunk(size).size, it.value)
    }
}

fun <E> List<E>.forEachChunk(size: Int, handler: (index: Int, count: Int, chunk: List<E>) -> Unit) {
    chunk(size).forEach {
        handler(it.key, chunk(size).size, it.value)
    }
}
