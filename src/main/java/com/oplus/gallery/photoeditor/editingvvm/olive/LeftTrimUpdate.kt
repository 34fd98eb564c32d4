/*
 * Forwards a finished left-trim move to the section, passing true where RightTrimUpdate passes
 * false, so one updateTrimComplete call serves both trim edges.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

internal suspend fun LeftTrimUpdate(
    section: OliveSection, leftTrimPosPercent: Float, selectPosPercent: Float,
    isCurrentSelectPosChange: Boolean
) {
    section.updateTrimComplete(
        leftTrimPosPercent,
        true,
        selectPosPercent,
        isCurrentSelectPosChange
    )
}
