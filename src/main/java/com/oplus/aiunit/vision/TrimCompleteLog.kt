/*
 * Supplies a fixed log line; trimIndent strips the surrounding blank lines and indentation.
 */
package com.oplus.aiunit.vision

object TrimCompleteLog : Function0<String?> {
    override fun invoke(): String? = """
        [updateTrimComplete]: show olive recommend layout
    """.trimIndent()
}
