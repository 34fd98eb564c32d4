/*
 * Supplies a fixed log message saying L&S cannot run while casting.
 */
package com.oplus.aiunit.vision

object CastingLnSSkipMessage : () -> String? {
    override fun invoke(): String = "[checkIsSupportLns] castingManager isCasting == true, unable to execute L&S"
}
