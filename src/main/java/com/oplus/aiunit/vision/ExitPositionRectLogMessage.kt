/*
 * Fixed log message supplier, for use where a String-producing lambda is expected.
 */
package com.oplus.aiunit.vision

object ExitPositionRectLogMessage : () -> String {
    override fun invoke(): String = "[doExitPositionTransition] end animation rect is empty , calculate it again"
}
