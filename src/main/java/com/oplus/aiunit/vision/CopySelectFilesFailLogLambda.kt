/*
 * Supplies a fixed failure message as a lazily invoked log-message function.
 */
package com.oplus.aiunit.vision

object CopySelectFilesFailLogLambda : () -> String? {
    override fun invoke(): String? = "<copySelectFiles> getQuickImageFromCamera failed!"
}
