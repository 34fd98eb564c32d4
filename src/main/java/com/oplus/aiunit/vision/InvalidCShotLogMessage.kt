/*
 * Supplies the fixed log text for an invalid cshot in releaseCShot.
 */
package com.oplus.aiunit.vision

internal object InvalidCShotLogMessage : () -> String {
    override fun invoke(): String {
        return "[releaseCShot] invalid cshot info"
    }
}
