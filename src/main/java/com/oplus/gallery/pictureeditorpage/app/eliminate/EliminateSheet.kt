package com.oplus.gallery.pictureeditorpage.app.eliminate

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyLayers
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyState
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.PanoramicSegmentationInfo
import com.oplus.gallery.pictureeditorpage.app.eliminate.passerby.PasserbyInfo
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import kotlinx.coroutines.Job

class EliminateSheet {
    private val logTag: String = "EliminateSheet"

    private fun saveWatermarkAndUpdate(listener: EditorBaseState.OnSavedListener) {
        // If the engine yields no watermark bitmap, the unwatermarked postTexture is saved
        // instead, so the save still completes.
        val result = eliminateEngine.generateWatermarkBitmap(
            postBitmap
        )?.let { Texture(it) } ?: postTexture
        updateTexture(result) { isSuccess, _, _ ->
            dealAfterSave(listener, isSuccess)
        }
    }

    private inner class PasserbyDetectListenerImpl : PasserbyDetectListener {
        override fun onPasserbyDetectCancel() {
            GLog.d(logTag) { "onPasserbyDetectCancel" }
            sendPasserbyState(PasserbyState.DETECT_CANCEL)
        }

        override fun onPasserbyDetectEnd(
            passerbyState: PasserbyState,
            info: PasserbyInfo?,
            layers: PasserbyLayers?
        ) {
            GLog.d(logTag) {
                "onPasserbyDetectEnd, state:$passerbyState"
            }
            sendPasserbyState(passerbyState, layers)
            // A null info still reports the state; tips are sent only when info exists.
            info?.let { sendPasserbyTipsIfNeed(it) }
        }

        override fun onPasserbyDetectStart() {
            GLog.d(logTag) { "onPasserbyDetectStart" }
            // Records the stack step this detection started from before DETECT_START is announced.
            passerbyDetectIndex = eliminateStack.currentIndex
            sendPasserbyState(PasserbyState.DETECT_START)
        }
    }

    /**
     * Undo and redo are function objects that only delegate to eliminateStack.
     */
    private class RedoAction(
        private val sheet: EliminateSheet
    ) : () -> Unit {
        override fun invoke() {
            sheet.eliminateStack.redo()
        }
    }

    private class UndoAction(
        private val sheet: EliminateSheet
    ) : () -> Unit {
        override fun invoke() {
            sheet.eliminateStack.undo()
        }
    }

    private suspend fun EliminateSheet.waitPanoramicDetect(
        stackIndex: Int,
        job: Job,
        onResult: (Bitmap, PanoramicSegmentationInfo?) -> Unit,
        bitmap: Bitmap
    ) {
        GLog.d(
            logTag,
            "waitPanoramicSegmentDetectInfo waiting detect info, index:${stackIndex}"
        )
        // Suspends until the job completes, so the segmentation for stackIndex is read afterwards;
        // it may still be null.
        job.join()
        val info = eliminateStack.peekPanoramicSegmentation(stackIndex)
        onResult(bitmap, info)
        // Cleared only after onResult returns, so the wait job stays set while the result is
        // handled.
        passerbyWaitJob = null
    }
}
