/*
 * Supplies a fixed log message for a disk cache load whose item list came back empty.
 */
package com.oplus.aiunit.vision

object DiskCacheEmptyLogMessage : () -> String {
    override fun invoke(): String {
        return "load disk cache, load data failed, itemList is empty."
    }
}
