/*
 * Compares two string-keyed entries by their long values alone.
 */
package com.oplus.aiunit.vision

/**
 * Orders entries by ascending value.
 */
object EntryLongValueComparator : (Map.Entry<String, Long>, Map.Entry<String, Long>) -> Int {
    /**
     * Keys are ignored, so equal values compare as 0; 5 against 9 gives a negative result.
     */
    override fun invoke(
        a: Map.Entry<String, Long>,
        b: Map.Entry<String, Long>
    ): Int = a.value.compareTo(b.value)
}
