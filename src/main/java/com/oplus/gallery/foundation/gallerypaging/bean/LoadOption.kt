/*
 * Carries a version and a key of any type, plus two flags that both default to false.
 */
package com.oplus.gallery.foundation.gallerypaging.bean

data class LoadOption<KEY>(
    val version: Long,
    val key: KEY,
    val shouldSkipDiff: Boolean = false,
    val singleSegment: Boolean = false,
)
