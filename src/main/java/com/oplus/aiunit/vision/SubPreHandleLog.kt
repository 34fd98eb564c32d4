/*
 * Singleton supplier of a fixed message saying all deferred tasks were listed and the latch opens.
 */
package com.oplus.aiunit.vision

internal object SubPreHandleLog : () -> String {
    override fun invoke() = """
        [doSubPreHandle] all deferred were added to the list, open the latch, let mainTask ride!
    """.trimIndent()
}
