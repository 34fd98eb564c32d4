/*
 * Supplies a fixed log message for missing custom row fields.
 */
package com.oplus.aiunit.vision

object InsertFunctionNullLog : () -> String? {
    override fun invoke(): String? = "makeInsertFunction: customRowFields is null return!"
}
