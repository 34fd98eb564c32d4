/*
 * Pairs a file path with an integer flag value and prints both in its string form.
 */
package com.oplus.gallery.business_lib.photoeditor

/** Local Media Info */
data class LocalMediaInfo(val filePath: String, val tagFlags: Int) {
    override fun toString() = buildString {
        append("LocalMediaInfo(filePath=")
        append(filePath)
        append(", tagFlags=")
        append(tagFlags)
        append(')')
    }
}
