package com.oplus.aiunit.vision

/**
 * Orders entries by ascending value, using the difference cast to Int.
 */
object EntryLongValueComparator : (Map.Entry<String, Long>, Map.Entry<String, Long>) -> Int {
    override fun invoke(
        a: Map.Entry<String, Long>,
        b: Map.Entry<String, Long>
    ): Int = (a.value - b.value).toInt()
}
