/*
 * Supplies a fixed log line for skipping lns when the content and render sizes match.
 */
package com.oplus.aiunit.vision

internal object ContentLnsSkipLog : () -> String {
    override fun invoke() = "[canDoContentLns] content and render sizes are the same. no need to lns."
}
