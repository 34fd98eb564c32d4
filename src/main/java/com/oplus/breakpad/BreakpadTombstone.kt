/*
 * Pairs a file path with a modification time, defaulting to 0L.
 */
package com.oplus.breakpad

data class BreakpadTombstone(val filePath: String?, val dateModifiedInSec: Long? = 0L)
