/*
 * Ends a clip-frame animation according to the controller's pending selectedWatermarkType, then
 * resets that type to -1. Types 0 and 3 pass a render listener to updateTextureOnAnimateStopped
 * and clear the frame only once a render ends with the watermark hidden. Type 1 clears the frame
 * at once. Every case except 3 also switches the animation state off; for type 0 this waits for
 * that render.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.foundation.ui.rotateclip.IAnimateListener
import com.oplus.gallery.photoeditor.base.PhotoEditorView

class ClipFrameAnimateListener(private val controller: EditorWatermarkUIController) :
    IAnimateListener {
    override fun onAnimateStopped(type: Int) {
        // The pending animation type decides how the clip frame is finished; -1 marks none pending.
        when (controller.selectedWatermarkType) {
            0 -> {
                // The listener stays attached through each render until one reports the watermark
                // hidden, and then it detaches itself.
                controller.updateTextureOnAnimateStopped(object : PhotoEditorView.OnRenderListener {
                    override fun onPreRender(isWatermarkVisible: Boolean) {
                    }

                    override fun onRender(matrix: Matrix?, isWatermarkVisible: Boolean) {
                    }

                    override fun onRenderEnd(isWatermarkVisible: Boolean, isCallback: Boolean, renderCount: Int) {
                        if (!isWatermarkVisible) {
                            controller.mEditorState.editorView.removeGLRenderListener(this)
                            controller.updateClipFrame(null)
                            controller.changeWatermarkAnimationState(false)
                        }
                    }
                })
            }
            1 -> {
                controller.updateClipFrame(null)
                controller.changeWatermarkAnimationState(false)
            }
            3 -> {
                // This return also skips the reset to -1 at the end, so type 3 stays pending on a
                // destroyed controller.
                if (controller.isDestroyed()) return
                controller.updateTextureOnAnimateStopped(object : PhotoEditorView.OnRenderListener {
                    override fun onPreRender(isWatermarkVisible: Boolean) {
                    }

                    override fun onRender(matrix: Matrix?, isWatermarkVisible: Boolean) {
                    }

                    override fun onRenderEnd(isWatermarkVisible: Boolean, isCallback: Boolean, renderCount: Int) {
                        if (!isWatermarkVisible) {
                            controller.mEditorState.editorView.removeGLRenderListener(this)
                            controller.updateClipFrame(null)
                        }
                    }

                })
                // Starts right away, without waiting for the listener to see a hidden watermark.
                controller.startAlphaAnimation()
            }
            else -> {
                controller.changeWatermarkAnimationState(false)
            }
        }
        // Reached by every other path, so the next stop finds no pending type unless one is set
        // again.
        controller.selectedWatermarkType = -1
    }
}
