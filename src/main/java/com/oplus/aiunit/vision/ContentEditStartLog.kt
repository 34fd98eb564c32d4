/*
 * Supplies a fixed start log message as a lazily invoked lambda.
 */
package com.oplus.aiunit.vision

object ContentEditStartLog : () -> String? {
    override fun invoke() = "[getContentEditFileImageInfo] start"
}
