/*
 * Builds a log message naming the edit type being checked.
 */
package com.oplus.aiunit.vision

class EditTypeLogMessage(val editType: String) : () -> String? {
    override fun invoke(): String? = "[isSupportParametricEntry] editType = $editType"
}
