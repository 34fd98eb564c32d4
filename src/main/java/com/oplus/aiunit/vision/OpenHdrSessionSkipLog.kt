/*
 * Singleton supplier of the fixed log message for when opening the HDR image session is skipped.
 */
package com.oplus.aiunit.vision

object OpenHdrSessionSkipLog : Function0<String?> {
    override fun invoke(): String {
        return "[openHdrImageSessionIfNecessary]Skip open session"
    }
}
