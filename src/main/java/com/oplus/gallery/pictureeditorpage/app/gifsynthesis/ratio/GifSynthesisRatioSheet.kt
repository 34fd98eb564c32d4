/*
 * Sheet for the GIF synthesis ratio step. It always reports a modification and uses the inherited
 * mIsSaving flag to guard saving, and it refreshes the editor's stack state before the base
 * operation UI updates.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ratio

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader

class GifSynthesisRatioSheet : Sheet() {

    override fun getSheetTag(): String {
        return "GifSynthesisRatioSheet"
    }

    override fun hasModified(): Boolean {
        return true
    }

    /**
     * Returns 0 when a save is started through the adapter and 1 when one is already in progress,
     * so a repeated call does nothing; if saveFile returns false, mIsSaving stays false and a
     * later call can try again.
     */
    override fun onSave(onSavedListener: EditorBaseState.OnSavedListener?): Int {
        GLog.d("GifSynthesisRatioSheet") { "onSave, mIsSaving = $mIsSaving, this = $this" }
        if (!mIsSaving) {
            mIsSaving = mAdapter.saveFile(onSavedListener)
            return 0
        }
        return 1
    }

    override fun updateOperationUI() {
        mEditorBase.onStackChanged(false, false)
        super.updateOperationUI()
    }

    override fun generateTexture(gLJobContext: GLESLoader.GLJobContext?) {
    }
}
