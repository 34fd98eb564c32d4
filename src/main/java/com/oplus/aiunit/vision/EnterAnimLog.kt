/*
 * Supplies the constant startEnterAnim log message as a singleton.
 */
package com.oplus.aiunit.vision

object EnterAnimLog : () -> String {
    override fun invoke(): String {
        return ("[startEnterAnim]")
    }
}
