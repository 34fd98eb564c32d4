// Stand-in for the network SDK's random helpers: weighted pick over entries that carry a
// `weight` (IpInfo, server host records; read through getWeight()), uniform pick otherwise.
package com.heytap.common.util

import okhttp3.httpdns.IpInfo
import java.security.SecureRandom

object MathUtils {
    private val random = SecureRandom()

    @JvmStatic
    fun random(bound: Int): Int = if (bound <= 0) 0 else random.nextInt(bound)

    private fun weightOf(item: Any?): Int = when (item) {
        null -> 0
        is IpInfo -> item.weight
        else -> try {
            (item.javaClass.getMethod("getWeight").invoke(item) as? Number)?.toInt() ?: 1
        } catch (e: Exception) {
            1
        }
    }

    /** One element, each with the chance of its weight; null for an empty list. */
    @JvmStatic
    fun randomByWeight(list: List<*>?): Any? {
        if (list.isNullOrEmpty()) return null
        val total = list.sumOf { maxOf(0, weightOf(it)) }
        if (total <= 0) return list[random.nextInt(list.size)]
        var point = random.nextInt(total)
        for (item in list) {
            point -= maxOf(0, weightOf(item))
            if (point < 0) return item
        }
        return list.last()
    }
}
