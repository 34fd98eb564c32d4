/*
 * A shared object that builds a fixed log message, on demand, for an empty cursor.
 */
package com.oplus.aiunit.vision

object EmptyCursorLog : () -> String {
    override fun invoke(): String {
        return "getNeedParseEntries, cursor is empty"
    }
}
