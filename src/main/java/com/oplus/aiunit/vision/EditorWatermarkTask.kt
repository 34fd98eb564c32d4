/*
 * Runs one of three watermark editor UI actions on the controller, chosen by kind at run time:
 * start an overlay alpha animation, remove the clip frame view, or signal a config change.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.gl.texure.MutableTexture
import com.oplus.gallery.pictureeditorpage.app.watermark.EditorWatermarkUIController

class EditorWatermarkTask(
    private val controller: EditorWatermarkUIController,
    private val kind: Int,
) : Runnable {
    private fun task0() {
        // If transparentBitmapCopy is null, the animation is still started, but with a null
        // texture.
        controller.mEditorState.getEditorView().setOverlayAlphaAnimation(
            controller.transparentBitmapCopy?.let { MutableTexture(it) },
            true,
            true,
        )
        controller.mEditorState.getEditorView().setIsDoingAnimation(true)
    }

    override fun run() {
        when (kind) {
            0 -> task0()
            1 -> {
                controller.removeExtraViewFromRootView(controller.clipFrameView, false, 0)
                controller.pendingLayoutRefresh = false
            }
            else -> controller.editorStateIconListener.onEditorConfigChange()
        }
    }
}
