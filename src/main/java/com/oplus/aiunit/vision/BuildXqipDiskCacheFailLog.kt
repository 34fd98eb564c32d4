/*
 * Lazy log-message supplier that returns a fixed text for an empty time-node list.
 */
package com.oplus.aiunit.vision

object BuildXqipDiskCacheFailLog : Function0<String?> {
    override fun invoke(): String? {
        return "buildXqipDiskCache fail, timeNodeList is empty"
    }
}
