/*
 * Pushes the final elimination bitmap onto the sheet's eliminate stack, then refreshes the
 * operation UI.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.pictureeditorpage.app.eliminate.EliminateSheet

suspend fun EliminateSheet.pushEliminateResult(finalCompleteResult: Bitmap) {
    eliminateStack.push(finalCompleteResult)
    updateOperationUI()
}
