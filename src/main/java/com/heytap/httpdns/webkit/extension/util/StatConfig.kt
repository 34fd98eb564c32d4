/*
 * Holds an enable flag and sample ratio, defaulting to true and 1.
 */
package com.heytap.httpdns.webkit.extension.util

data class StatConfig @JvmOverloads constructor(
        val enable: Boolean = true,
        val sampleRatio: Int = 1
)
