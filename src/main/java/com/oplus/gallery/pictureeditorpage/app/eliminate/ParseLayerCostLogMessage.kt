/*
 * Lazily builds a log message giving milliseconds elapsed since start when invoked.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

class ParseLayerCostLogMessage(private val start: Long) : () -> String? {
    override fun invoke(): String? {
        return "parseLayerInfo cost time:${System.currentTimeMillis() - start}ms"
    }
}
