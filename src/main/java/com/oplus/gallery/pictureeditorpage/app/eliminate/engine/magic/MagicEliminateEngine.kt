/*
 * Supplies the magic-eraser path: createEliminateRequester packs the texture, bitmap and the
 * options' path into EliminateRequesterParams and returns a MagicEliminateRequester bound to the
 * task manager's GL scope. init queues a MagicEliminateInitJob on the pool so CvInpaintingImpl is
 * set up off the caller's thread, and release tears CvInpaintingImpl down, logging any failure.
 * The passer-by, layer extraction, watermark and photo detection hooks do nothing and report no
 * result.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.magic

import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateType
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.eliminate.CvInpaintingImpl
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateListener
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateOptionsParams
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateRequesterParams
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.IEliminateEngine
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.IEliminateRequester
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.PanoramicSegmentationInfo
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.SegmentResult
import com.oplus.gallery.pictureeditorpage.frame.processor.TaskManager
import com.oplus.gallery.pictureeditorpage.frame.processor.getGLScope

import kotlinx.coroutines.Job

/**
 * 魔法橡皮引擎，用于获取MagicEliminateRequester
 */
class MagicEliminateEngine(private val taskManager: TaskManager) : IEliminateEngine {
    companion object {
        private const val TAG = "MagicEliminateEngine"
    }

    /**
     * Obtained once at construction and shared by every requester this engine creates.
     */
    private val glScope = taskManager.getGLScope()

    override fun createEliminateRequester(
        texture: Texture,
        bitmap: Bitmap,
        eliminateType: EliminateType,
        eliminateOptionsParams: EliminateOptionsParams,
        eliminateListener: EliminateListener
    ): IEliminateRequester {
        // Only the path is read from the options; eliminateType and the listener play no part in
        // the params, and the last argument is null.
        val params = EliminateRequesterParams(texture, bitmap, eliminateOptionsParams.eliminatePath, null)
        return MagicEliminateRequester(glScope, params, eliminateListener)
    }

    override fun init() {
        taskManager.submitPoolTask(MagicEliminateInitJob())
    }

    /**
     * The interface's default (IEliminateEngine.DefaultImpls): not a heavy-load engine.
     */
    override fun isHeightLoad(): Boolean = IEliminateEngine.DefaultImpls.isHeightLoad(this)

    override fun release() {
        runCatching {
            CvInpaintingImpl.release()
        }.onFailure { throwable ->
            GLog.e(TAG, "[release] release CvInpaintingImpl error", throwable)
        }
    }

    override fun isPathValid(eliminatePath: EliminatePath, eliminateType: EliminateType): Boolean {
        // A path needs at least two drawing areas to count, so one area gives false and two give
        // true; eliminateType is ignored.
        return eliminatePath.getDrawingAreaCount() > 1
    }

    override fun detectPasserby(
        bitmap: Bitmap,
        segmentResult: SegmentResult,
        callback: (SegmentResult) -> Unit
    ) = Unit

    override fun extractSelectedLayer(
        originBitmap: Bitmap,
        selectedMask: Bitmap,
        flag: Boolean
    ): LayerInfo? {
        return null
    }

    override fun generateWatermarkBitmap(bitmap: Bitmap): Bitmap? {
        return null
    }

    override fun detectPhoto(
        bitmap: Bitmap,
        callback: (PanoramicSegmentationInfo?) -> Unit
    ): Job? {
        // The callback is invoked synchronously with null before returning, so a caller waiting on
        // it is not left pending, and no Job is returned.
        callback(null)
        return null
    }
}
