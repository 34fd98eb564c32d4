/*
 * Builds the coordinate-selection log line from the given selection value with a fixed
 * default=true suffix.
 */
package com.oplus.aiunit.vision

class SelectionLogLambda(
    private val selection: Int,
) : Function0<String?> {
    override fun invoke(): String? =
        StringBuilder("[onCoordinateSelectionLayoutInfo] selection=")
            .append(selection)
            .append(", default=true")
            .toString()
}
