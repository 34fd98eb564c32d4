/*
 * Reads the current bitmap size and passes its width and height, together with the path and the
 * passerby flag, to the chosen strategy's executeEliminate.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath

internal suspend fun EliminateVM.postEliminateRequest(
    strategy: EliminateVM.EliminateStrategy,
    path: EliminatePath,
    isEliminateAllPasserby: Boolean,
) {
    val bitmapSize = getBitmapSize()
    strategy.executeEliminate(path, bitmapSize.width, bitmapSize.height, isEliminateAllPasserby)
}
