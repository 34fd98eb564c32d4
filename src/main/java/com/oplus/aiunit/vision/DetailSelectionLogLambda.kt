/*
 * Builds, on invoke, a log line with the selection value and a fixed isPresentingDetail=true
 * suffix.
 */
package com.oplus.aiunit.vision

class DetailSelectionLogLambda(
    val selection: Int,
) : Function0<String?> {
    override fun invoke(): String? {
        return appendIntAndBuild(newLogBuilder("[onCoordinateSelectionLayoutInfo] selection="), selection, ", isPresentingDetail=true")
    }
}
