/*
 * Supplies a fixed log message for when the selected files list is empty.
 */
package com.oplus.aiunit.vision

object ReleaseCShotLogLambda : () -> String? {
    override fun invoke(): String? = "[releaseCShot] selectFiles isEmpty"
}
