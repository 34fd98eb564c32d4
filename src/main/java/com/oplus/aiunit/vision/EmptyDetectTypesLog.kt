/*
 * Supplies the fixed log message for AI flaw detection called with no detect types.
 */
package com.oplus.aiunit.vision

object EmptyDetectTypesLog : () -> String? {

    override fun invoke(): String = ("detectAiFlaw, detectTypes is empty")
}
