/*
 * Builds, only when invoked, a log message carrying the selection value.
 */
package com.oplus.aiunit.vision

class CoordinateSelectionLogLambda(
    private val selection: Int,
) : () -> String? {
    override fun invoke(): String? =
        "[onCoordinateSelectionLayoutInfo] selection=$selection, isPresentingPreview=true"
}
