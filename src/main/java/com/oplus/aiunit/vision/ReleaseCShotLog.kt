/*
 * Fixed log message for releaseCShot finding no selected ids.
 */
package com.oplus.aiunit.vision

object ReleaseCShotLog : () -> String? {
    override fun invoke(): String? {
        return "[releaseCShot] selectedIds isEmpty"
    }

}
