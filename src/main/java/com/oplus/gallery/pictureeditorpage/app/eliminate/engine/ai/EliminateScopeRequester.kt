/*
 * Base for eliminate requesters that run work on a GL-backed coroutine scope. Its coroutine
 * context, GL job submission and GL block launches all go to one AIEliminateScope built from
 * glScope. cancel cancels this scope with a message naming tag, so it reaches that shared context.
 * stop and resume only toggle isStopped, and the remaining properties read the original bitmap,
 * path, texture and panoramic segmentation from eliminateParams on every access.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.graphics.Bitmap
import androidx.annotation.CallSuper
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateListener
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateRequesterParams
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.IEliminateRequester
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader
import com.oplus.gallery.pictureeditorpage.frame.processor.IEditorGLScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.cancel

/**
 * 处理消除任务的Requester基类
 */
abstract class EliminateScopeRequester(
    val glScope: IEditorGLScope,
    override val eliminateParams: EliminateRequesterParams,
    val eliminateListener: EliminateListener
) : IEliminateRequester, IAIEliminateScope {

    /**
     * Created once per requester, so every task submitted or launched shares the context that
     * cancel ends.
     */
    private val aiEliminateScope: AIEliminateScope = AIEliminateScope(glScope)

    /**
     * Set by stop and cleared by resume; this class only writes it, never reads it.
     */
    var isStopped: Boolean = false

    abstract val tag: String

    /**
     * Overrides must call super so the shared scope is still cancelled.
     */
    @CallSuper
    override fun cancel() {
        cancel(LogTextBuilderUtils.newBuilder("cancel by:").append(tag).toString())
    }

    /**
     * Overrides must call super so isStopped stays in step with stop and resume.
     */
    @CallSuper
    override fun stop() {
        isStopped = true
    }

    @CallSuper
    override fun resume() {
        isStopped = false
    }

    override val coroutineContext: CoroutineContext
        get() = aiEliminateScope.coroutineContext

    override fun <T> submitGLTask(
        job: GLESLoader.GLJob<T>,
        callback: AsyncLoader.JobCallback<T>?
    ): AsyncLoader.Future<T> {
        return aiEliminateScope.submitGLTask(job, callback)
    }

    override fun launchGLScope(block: (GLES20Canvas) -> Unit) {
        aiEliminateScope.launchGLScope(block)
    }

    /**
     * 原图
     */
    val bitmap: Bitmap
        get() = eliminateParams.bitmap

    /**
     * 绘制的Path绘制
     */
    val eliminatePath: EliminatePath?
        get() = eliminateParams.path

    /**
     * 原图纹理
     */
    val texture: Texture
        get() = eliminateParams.texture

    /**
     * 全景分析分割结果
     */
    val panoramicSegmentResult: SegmentResult?
        get() = eliminateParams.panoramicSegmentationInfo?.segmentResult

}
