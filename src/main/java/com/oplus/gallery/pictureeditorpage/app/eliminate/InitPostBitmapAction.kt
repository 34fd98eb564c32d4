/*
 * Pushes the sheet's postBitmap onto eliminateStack. Unless eliminateEngine.isHeightLoad is set,
 * it then runs detectPanoramic at the stack's currentIndex, which is read only after the push.
 * textBitmap is refreshed last.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

import com.oplus.gallery.foundation.util.debug.GLog

internal class InitPostBitmapAction(
    private val sheet: EliminateSheet,
) : () -> Unit {

    override fun invoke() {
        sheet.eliminateStack.push(sheet.postBitmap)

        val isHeightLoad = sheet.eliminateEngine.isHeightLoad
        if (!isHeightLoad) {
            // A null postBitmap skips detection and only logs an error.
            sheet.postBitmap?.let { sheet.detectPanoramic(sheet.postBitmap, sheet.eliminateStack.currentIndex) } ?: GLog.e(
                "EliminateSheet",
                "[onCreate] error, because postBitmap is null"
            )
        }
        sheet.textBitmap = sheet.textBitmap()
    }
}
