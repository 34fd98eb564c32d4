/*
 * Builds a log line from the title data's string form, read each time the function is called.
 */
package com.oplus.aiunit.vision

class UpdateTitleFlowLog(val titleData: TitleDependentData) : () -> String {
    override fun invoke(): String {
        return "[subscribeSelfFlow] updateTitleFlow collect: $titleData"
    }
}
