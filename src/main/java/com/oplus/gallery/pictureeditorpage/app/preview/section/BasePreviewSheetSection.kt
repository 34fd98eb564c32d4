/*
 * Gives every preview sheet section callback an empty default body, so subclasses override only
 * the lifecycle, data, save, undo/redo, texture and state-change hooks they need. No hook here
 * keeps state or calls another, and the lifecycle is the one of the owner passed in.
 */
package com.oplus.gallery.pictureeditorpage.app.preview.section

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.data.ResultState

/**
 * 预览底板部分 [IPreviewSheetSection] 的基类
 */
open class BasePreviewSheetSection(
    val lifecycleOwner: LifecycleOwner
) : IPreviewSheetSection {
    /**
     * Read from the owner on every access rather than stored, so it always reflects the owner's
     * current lifecycle state.
     */
    override val lifecycle: Lifecycle get() = lifecycleOwner.lifecycle

    override fun onCreate() {
    }

    override fun onDestroy() {
    }

    override fun onInitData() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun refreshMenuItemIfNeed() {
    }

    override fun onSave() {
    }

    override fun onUndo(state: ResultState?) {
    }

    override fun onRedo(state: ResultState?) {
    }

    override fun onTextureChanged() {
    }

    override fun <T : EditorBaseState> beforeChangeState(nextState: Class<T>) {
    }
}
