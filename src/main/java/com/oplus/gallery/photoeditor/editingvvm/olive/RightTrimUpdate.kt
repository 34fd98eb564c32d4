/*
 * Forwards a finished right-trim move to the section, passing false where LeftTrimUpdate passes
 * true, with the other arguments unchanged.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

internal suspend fun RightTrimUpdate(
    section: OliveSection, rightTrimPosPercent: Float, selectPosPercent: Float,
    isCurrentSelectPosChange: Boolean
) {
    section.updateTrimComplete(
        rightTrimPosPercent,
        false,
        selectPosPercent,
        isCurrentSelectPosChange
    )
}
