/*
 * Sheet for the GIF play order step: it generates no texture, always reports itself as modified,
 * and hands saving to mAdapter.saveFile while mIsSaving blocks a second save.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.playorder

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader

/**
 * GIF 合成播放顺序页面
 *
 */
class GifSynthesisPlayOrderSheet : Sheet() {
    override fun generateTexture(glJobContext: GLESLoader.GLJobContext?) {
        // do nothing
    }

    override fun getSheetTag(): String {
        return "GifSynthesisPlayOrderSheet"
    }

    override fun hasModified(): Boolean {
        return true
    }

    override fun onSave(onSavedListener: EditorBaseState.OnSavedListener?): Int {
        GLog.d("GifSynthesisPlayOrderSheet", "onSave, mIsSaving = $mIsSaving, this = $this")
        // Returns 0 when a save is started and 1 when mIsSaving is already set. Because mIsSaving
        // stores saveFile's result, a false result lets a later call try again.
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
}
