/*
 * Supplies a fixed log line for when an eliminate request is refused.
 */
package com.oplus.aiunit.vision

object EliminateBannedLogLambda : Function0<String> {
    override fun invoke(): String = "[checkEliminateLegality] eliminate is banned"
}
