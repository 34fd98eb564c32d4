/*
 * Runs one magic-eraser request on the GL thread: execute tells the listener
 * LAYER_RECOGNIZE_START, copies the source bitmap, and submits a MagicEraserJob with the texture
 * and path, whose texture result goes to a JobConvertAnimCallbackAdapter holding the same copy.
 * The GL scope is both passed to the base requester and delegated to, which makes submitGLTask
 * available here.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.magic

import com.oplus.aiunit.vision.JobConvertAnimCallbackAdapter
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateListener
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateRequesterParams
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateStatus
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.EliminateScopeRequester
import com.oplus.gallery.pictureeditorpage.app.mosaic.task.MagicEraserJob
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader
import com.oplus.gallery.pictureeditorpage.frame.processor.IEditorGLScope

/**
 * 魔法橡皮请求器
 */
class MagicEliminateRequester(
    glScope: IEditorGLScope,
    eliminateParams: EliminateRequesterParams,
    eliminateListener: EliminateListener
) : EliminateScopeRequester(glScope, eliminateParams, eliminateListener), IEditorGLScope by glScope {
    companion object {
        private const val TAG = "MagicEliminateRequester"
    }

    override val tag: String = TAG
    /**
     * Set by execute; calling cancel before execute does nothing because this is still null.
     */
    private var textureFuture: AsyncLoader.Future<Texture>? = null

    override fun execute() {
        eliminateListener.onStateChange(EliminateStatus(EliminateState.LAYER_RECOGNIZE_START, this))
        // The job and the callback adapter share this copy rather than the bitmap held in the
        // params.
        val bitmap = BitmapUtils.copyBitmap(eliminateParams.bitmap)
        textureFuture = submitGLTask(
            MagicEraserJob(eliminateParams.texture, bitmap, eliminateParams.path),
            JobConvertAnimCallbackAdapter(this, bitmap, 2) as AsyncLoader.JobCallback<Texture>,
        )
    }

    override fun cancel() {
        textureFuture?.cancel()
    }
}
