/*
 * Fixed log message supplier for onOperatingMemoChanged when effects were not recovered.
 */
package com.oplus.aiunit.vision

object OperatingMemoChangedLogMessage : () -> String {
    override fun invoke(): String = "[onOperatingMemoChanged] has not recover effects "
}
