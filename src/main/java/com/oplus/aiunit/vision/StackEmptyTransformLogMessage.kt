/*
 * Supplies a fixed log message for when the operating stack holds no transform record.
 */
package com.oplus.aiunit.vision

object StackEmptyTransformLogMessage : () -> String?  {

    override fun invoke(): String? {
        return "processTransformFindLastRemove: Operating stack has not any transform record yet."
    }
}
