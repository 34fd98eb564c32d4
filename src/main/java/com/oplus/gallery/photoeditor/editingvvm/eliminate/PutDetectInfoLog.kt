/*
 * Formats a cache key and the PasserbyDetectInfo stored under it into a put log message, building
 * the string only when invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

private class PutDetectInfoLog(
    private val key: String,
    private val detectInfo: EliminateVM.PasserbyDetectInfoCache.PasserbyDetectInfo,
) : () -> Any? {
    override fun invoke() = StringBuilder("put: key=").append(key).append(", detectInfo=")
        .append(detectInfo).toString()
}
