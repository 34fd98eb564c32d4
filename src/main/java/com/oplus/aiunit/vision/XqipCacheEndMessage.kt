/*
 * Singleton giving the fixed log message that marks the end of the xqip disk cache build.
 */
package com.oplus.aiunit.vision

object XqipCacheEndMessage : () -> String? {
    override operator fun invoke(): String? {
        return "buildXqipDiskCache end."
    }
}
