/*
 * Supplies a fixed log message for the early return when customRowFields is null.
 */
package com.oplus.aiunit.vision

internal object MakeUpdateFunctionLog : Function0<String?> {
    override fun invoke(): String? {
        return "makeUpdateFunction: customRowFields is null return!"
    }
}
