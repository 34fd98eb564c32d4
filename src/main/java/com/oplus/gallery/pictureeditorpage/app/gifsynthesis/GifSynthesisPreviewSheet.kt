/*
 * Sheet for the GIF synthesis preview that hands saving and temp file cleanup to its adapter.
 * onSave returns 0 when it starts a save and 1 while one is under way, with mIsSaving blocking a
 * second save. hasModified always returns true and generateTexture does nothing.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader

class GifSynthesisPreviewSheet : Sheet() {
    public override fun getSheetTag(): String {
        return TAG
    }

    override fun onCancel() {
        super.onCancel()
        mAdapter.deleteTmpFile()
    }

    override fun onSave(listener: EditorBaseState.OnSavedListener?): Int {
        GLog.d(TAG, "onSave, mIsSaving = $mIsSaving, this = $this")
        if (!mIsSaving) {
            // mIsSaving takes the adapter's result, so a false return lets a later call try again.
            mIsSaving = mAdapter.saveFile(listener)
            return 0
        }
        return 1
    }

    override fun updateOperationUI() {
        mEditorBase.onStackChanged(false, false)
        super.updateOperationUI()
    }

    override fun generateTexture(context: GLESLoader.GLJobContext?) {
    }

    override fun hasModified(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "GifSynthesisPreviewSheet"
    }
}
