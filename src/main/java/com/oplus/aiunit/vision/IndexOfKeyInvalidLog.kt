/*
 * Builds the failure message for an invalid key index by appending the index value.
 */
package com.oplus.aiunit.vision

/**
 * Unlike the other log suppliers here, invoke returns a non-null String.
 */
class IndexOfKeyInvalidLog(private val indexOfKey: Int) : () -> String {
    override fun invoke(): String = StringBuilders.newLogBuilder(
        "[updateActiveAndCacheRangeIfNeed] failed , " +
            "cause index of key is invalid : "
    ).append(indexOfKey).toString()
}
