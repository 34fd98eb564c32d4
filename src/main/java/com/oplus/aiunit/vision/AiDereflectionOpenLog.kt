/*
 * Supplies a fixed log message for opening the AI dereflection function.
 */
package com.oplus.aiunit.vision

internal object AiDereflectionOpenLog : () -> String {
    override fun invoke(): String = "[enterAIDereflection] open ai dereflection function..."
}
