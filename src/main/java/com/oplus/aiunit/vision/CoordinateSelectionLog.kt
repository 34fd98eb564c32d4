/*
 * Builds, on demand, a log line with the coordinate selection value and isPresentingThumbnail
 * fixed as true.
 */
package com.oplus.aiunit.vision

class CoordinateSelectionLog(val selection: Int) : Function0<String?> {

    override fun invoke(): String? {
        return StringBuilderHelper.appendIntThenString(
            LogMessageBuilder.newLogBuilder("[onCoordinateSelectionLayoutInfo] selection="),
            selection,
            ", isPresentingThumbnail=true"
        )
    }
}
