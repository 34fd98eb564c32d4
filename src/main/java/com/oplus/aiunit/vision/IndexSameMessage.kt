/*
 * Lazily supplies a fixed log text for an unchanged selected index.
 */
package com.oplus.aiunit.vision

object IndexSameMessage : () -> String {
    override fun invoke(): String {
        return "[notifyChangeSelectedIndex] index is same"
    }
}
