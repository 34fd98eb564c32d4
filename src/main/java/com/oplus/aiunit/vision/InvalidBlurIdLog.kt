/*
 * Fixed log message for notifyInitData receiving an invalid blur entry id.
 */
package com.oplus.aiunit.vision

object InvalidBlurIdLog : () -> String? {
    override fun invoke(): String? {
        return "[notifyInitData] invalid blur entry id"
    }
}
