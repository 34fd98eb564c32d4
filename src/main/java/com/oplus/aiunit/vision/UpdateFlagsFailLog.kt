/*
 * Supplies a constant log message for a failed flags update.
 */
package com.oplus.aiunit.vision

object UpdateFlagsFailLog : () -> String? {

    override fun invoke(): String? = "updateFlags fail "

}
