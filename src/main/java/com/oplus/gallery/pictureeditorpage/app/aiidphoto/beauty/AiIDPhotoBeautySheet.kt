/*
 * Holds the beauty step of AI ID photo editing. onForeCreate builds the BeautyProcessor, and
 * onCreate builds the face preprocessor and starts face detection on the image bitmap. doJob then
 * applies beauty to mTexture, and doSaveJob renders the saved result, both through the processor
 * and bfPreProcessEngine. Both jobs log and do nothing while mProcessor is still null, so
 * onForeCreate must run first. Pause uninitializes the processor, resume re-attaches the face
 * listener, and destroy queues the preprocessor's release as a GL task.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.beauty

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyEntry
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyFacePreProcessor
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyProcessor
import com.oplus.aiunit.vision.EditorCallbackDispatcher
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.OnFaceDetectListener
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader

internal class AiIDPhotoBeautySheet : AbstractAiIDPhotoBeautySheet() {

    /**
     * Null until onForeCreate. pauseInternal uninitializes it but keeps the reference, so later
     * calls still reach the same instance.
     */
    private var mProcessor: BeautyProcessor? = null
    /**
     * Kept in a field so resumeInternal can register the same listener again after a pause.
     */
    private var mFaceDetectListener: OnFaceDetectListener? = null

    init {
        mShowPreview = true
    }

    override fun doJob(entry: BeautyEntry?, beautyParameter: Map<BeautyEntry, Int>?) {
        val processor = mProcessor
        if (processor == null) {
            GLog.e(TAG, "doJob, mProcessor is NULL!")
            return
        }
        // 复制一份
        val parameterTemp = HashMap(beautyParameter)
        // The processor receives the copy made above, so later edits to the caller's map do not
        // reach it.
        processor.doBeauty(bfPreProcessEngine, mTexture, entry, parameterTemp)
    }

    override fun doSaveJob(texture: Texture?, callback: AsyncLoader.JobCallback<Texture>?, beautyParameter: Map<BeautyEntry, Int>?): Boolean {
        // Without a current entry, false is returned before the processor is touched, so the
        // callback is never handed over.
        if (currentBeautyEntry == null) {
            GLog.w(TAG, "doSaveJob, mEntry is null!")
            return false
        }

        val processor = mProcessor
        if (processor == null) {
            GLog.e(TAG, "doSaveJob, mProcessor is NULL!")
            return false
        }
        // As in doJob, the save works on its own copy of the parameters.
        val parameterTemp = HashMap(beautyParameter)
        return processor.doSaveJob(bfPreProcessEngine, texture, currentBeautyEntry, callback, parameterTemp)
    }

    override fun getSheetTag() = TAG

    fun getBFPreProcessor(): BeautyFacePreProcessor? = bfPreProcessor

    override fun onCreate() {
        // The preprocessor is created and initialized before super.onCreate(). Detection starts
        // only after super.onCreate() returns.
        bfPreProcessor = BeautyFacePreProcessor(mLoader)
        bfPreProcessor?.initialize()
        super.onCreate()
        // The detection result is handled by the sheet's cut-out callback (kind 19), as BeautySheet does with kind 21.
        mFaceDetectListener = EditorCallbackDispatcher(this, 19)
        bfPreProcessor?.setOnFaceDetectListener(mFaceDetectListener)
        // The listener is registered on the line above, so it is in place before detection starts.
        // The bitmap may be null if no image pack is available.
        bfPreProcessor?.startFaceDetect(getImagePack()?.bitmap)
    }

    override fun onDestroyed() {
        super.onDestroyed()
        // Release is not done inline. It is submitted to the loader, so the preprocessor's
        // release() runs inside a GL job.
        mLoader.submitGLTask(ReleaseJob(this))
    }

    /**
     * onPrepare rejects a null sheet, which is what makes the !! in onRun hold. A cancelled job
     * skips the release entirely.
     */
    private class ReleaseJob(private val sheet: AiIDPhotoBeautySheet?) : GLESLoader.GLJob<Any?> {
        override fun onPrepare(jc: GLESLoader.GLJobContext): Boolean {
            return sheet != null
        }

        override fun onRun(jc: GLESLoader.GLJobContext): Any? {
            if (jc.isCancelled) {
                return null
            }
            sheet!!.bfPreProcessor?.release()
            return null
        }

        override fun onRelease() = false
    }

    override fun onForeCreate() {
        mProcessor = BeautyProcessor(mLoader)
        // Makes this sheet the processor's job listener, so the processor's job reports come back
        // here.
        mProcessor!!.setOnJobListener(this)
    }

    override fun onInitializeOnGL(jc: GLESLoader.GLJobContext) {
        if (mProcessor != null) {
            // Runs only when onForeCreate has already built the processor. The face is recovered
            // on the engine before the processor's GL initialization.
            bfPreProcessEngine?.recoverFace()
            mProcessor!!.initializedOnGL(0, 0, null)
        }
        super.onInitializeOnGL(jc)
    }

    override fun onReleaseOnGL() {
        super.onReleaseOnGL()
        // Base GL state is released first, then the processor's.
        mProcessor?.releaseOnGL()
    }

    override fun pauseInternal() {
        super.pauseInternal()
        mProcessor?.unInitialize()
    }

    override fun resumeInternal() {
        super.resumeInternal()
        // Re-attaches the listener kept from onCreate to the preprocessor that onCreate built.
        bfPreProcessor?.setOnFaceDetectListener(mFaceDetectListener)
    }

    companion object {
        private const val TAG = "AiIDPhotoBeautySheet"
    }
}
