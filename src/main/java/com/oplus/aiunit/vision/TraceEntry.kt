/*
 * Holds one trace record; both times default to creation time, and only endTime can be reassigned.
 */
package com.oplus.aiunit.vision

internal data class TraceEntry(
    val requestCode: Int,
    val tag: String,
    val msg: String,
    val startTime: Long = System.currentTimeMillis(),
    var endTime: Long = System.currentTimeMillis()
)
