/*
 * Backs the GIF speed page with a sheet that renders nothing and always reports a modification.
 * Saving goes to the adapter, with a guard so a save already under way is not started again.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.speed

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader

class GifSynthesisSpeedSheet : Sheet() {

    override fun generateTexture(context: GLESLoader.GLJobContext?) {
        // nothing to render here
    }

    /**
     * Returns 0 after asking the adapter to save and 1 if mIsSaving is already set. mIsSaving
     * takes the adapter's result, so a false result lets a later call try again.
     */
    override fun onSave(listener: EditorBaseState.OnSavedListener?): Int {
        GLog.d(getSheetTag(), "onSave, mIsSaving = $mIsSaving, this = $this")
        if (!mIsSaving) {
            mIsSaving = mAdapter.saveFile(listener)
            return 0
        }
        return 1
    }

    override fun hasModified(): Boolean = true

    override fun getSheetTag(): String = TAG

    override fun updateOperationUI() {
        mEditorBase.onStackChanged(false, false)
        super.updateOperationUI()
    }

    companion object {
        private const val TAG = "GifSynthesisSpeedSheet"
    }
}
