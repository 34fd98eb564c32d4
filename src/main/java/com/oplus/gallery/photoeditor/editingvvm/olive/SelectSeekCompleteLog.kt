/*
 * Builds a log line with the select percent, taken at construction, and the section's
 * selectMovePending, read from the section when invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

internal class SelectSeekCompleteLog(
    private val selectPosPercent: Float,
    private val section: OliveSection
) : Function0<String> {
    override fun invoke(): String {
        return "[onSelectSeekComplete] selectPosPercent: ${selectPosPercent}, isSelectAutoSeeking: ${section.selectMovePending}"
    }

}
