/*
 * Supplies the fixed debug text logged when the function list is cleared.
 */
package com.oplus.aiunit.vision

object FuncListLogMessage : () -> String? {
    override fun invoke(): String? {
        return "refreshFuncList, current must not visible"
    }
}
