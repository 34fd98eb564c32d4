/*
 * Fixed log message reporting a recycled media-pair cursor whose count is zero or less.
 */
package com.oplus.aiunit.vision

object RecycledPairsCursorEmptyMessage : () -> String? {
    override fun invoke(): String? = "getRecycledMediaIdToFilePathPairs cursor . count <= 0  "
}
