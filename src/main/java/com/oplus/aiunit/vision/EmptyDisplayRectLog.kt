/*
 * Singleton producing a fixed log message for an empty limit display rect.
 */
package com.oplus.aiunit.vision

object EmptyDisplayRectLog : () -> String {

    override fun invoke(): String {
        return "[getFinalDisplayRect] limitDisplayRect is empty!"
    }
}
