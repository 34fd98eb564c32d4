/*
 * Singleton supplier of a fixed log message for a null hdrImageDrawable.
 */
package com.oplus.aiunit.vision

object HdrSessionNullMessage : () -> String? {
    override fun invoke(): String? = "[updateSession] hdrImageDrawable is null."
}
