/*
 * Supplies the fixed log text for a cover bitmap that is already recycled.
 */
package com.oplus.aiunit.vision

object CoverRecycledLog : () -> String? {
    override fun invoke(): String? = "[submitCoverToPipeline] bitmap is recycled"
}
