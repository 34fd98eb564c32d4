/*
 * Runs the portrait blur editing sheet. It lazily builds a composite processor and initializes it
 * when the pre-effect texture arrives or the enter animation ends. It then applies the blur for
 * the aperture index the UI asks for. Requests are coalesced through pendingEffectIndex and the
 * effectRunning flag, and the latest index is replayed after each job, after processor
 * initialization and after GL initialization. For HDR, the original local HDR content is parsed
 * from the image while the HDR scene is active, and results are converted through that scene.
 * onSave checks state and submits a pool task, while saveInternal writes the pack through the
 * adapter.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur

import android.net.Uri

import androidx.lifecycle.lifecycleScope

import com.oplus.aiunit.vision.MultiActionRunnable
import com.oplus.aiunit.vision.PortraitBlurEffectCoroutine
import com.oplus.gallery.business_lib.model.data.base.item.isUhdrPhoto
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.framework.abilities.portraitblur.IPortraitBlurAbility
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraBlurConfig
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState.OnSavedListener
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader
import com.oplus.gallery.pictureeditorpage.scene.Scene
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PortraitBlurSheet : Sheet() {
    companion object {
        private const val TAG = "PortraitBlurSheet"
    }

    /**
     * Built on first access by ProcessorFactory; onCreate touches it first through initProcessors.
     */
    val processor by lazy(ProcessorFactory)
    /**
     * Set by onCancel and never cleared here; once it is true, doEffect ignores every request.
     */
    var isCanceled = false
    /**
     * doEffect launches a job only when it switches this flag from false to true.
     */
    val effectRunning = AtomicBoolean(false)
    /**
     * Set once by initProcessor. Until then doEffect only records the index and shows the loading
     * dialog.
     */
    val processorInitialized = AtomicBoolean(false)
    val enterAnimationEnded = AtomicBoolean(false)
    /**
     * Latest requested effect index, where -1 means none. It is written before any early return,
     * so a request made too early can be replayed later.
     */
    val pendingEffectIndex = AtomicInteger(-1)

    var blurConfig: CameraBlurConfig? = null

    /**
     * Null unless the adapter's texture drum currently holds a PortraitBlurImagePack.
     */
    val portraitBlurPack: PortraitBlurImagePack?
        get() = mAdapter?.textureDrum?.imagePack as? PortraitBlurImagePack

    private val textureListener = object : EditorPhotoDataAdapter.SimpleOnEffectTextureListener() {
        override fun onPreEffectTextureChanged(texture: Texture?) {
            GLog.d(TAG, "onPreEffectTextureChanged")
            // Initialization happens here only when the pack has no filter yet or the enter
            // animation has finished; otherwise onEnterAnimationEnd does it.
            if (portraitBlurPack?.filter == null || enterAnimationEnded.get()) {
                initProcessor()
            }
        }
    }

    @Synchronized
    fun doEffect(index: Int) {
        pendingEffectIndex.set(index)
        if (isCanceled || isSaving()) {
            GLog.d(TAG, "doEffect index=$index  return")
            return
        }
        if (!processorInitialized.get()) {
            mEditorBase.loadingHelper.showDialog(0)
            return
        }
        if (index < 0) {
            GLog.d(TAG, "doEffect: index = $index , is invalid , return")
            return
        }
        // Example: the job for index 2 finishes after the user has moved to 5. Pending is then 5,
        // which differs from 2, so doEffect(5) runs. If pending equals the finished index, nothing
        // more runs.
        val onResult: (Int) -> Unit = { doneIndex ->
            val nextIndex = pendingEffectIndex.get()
            if (nextIndex != -1 && doneIndex != nextIndex) {
                doEffect(nextIndex)
            }
        }
        // While a job is running, this call only leaves its index in pendingEffectIndex for that
        // job's onResult.
        if (effectRunning.compareAndSet(false, true)) {
            // the effect job for index gets onResult, which re-runs the latest requested index if it changed meanwhile
            @Suppress("UNCHECKED_CAST")
            mPictureContext.getActivity().lifecycleScope.launch(
                Dispatchers.SINGLE_UN_BUSY,
                block = PortraitBlurEffectCoroutine(this, index, onResult) as suspend CoroutineScope.() -> Unit
            )
        }
    }

    /**
     * The HDR parse step can repeat on every call while content is still missing. The processor
     * setup below runs only on the first call that finds a pack.
     */
    private fun initProcessor() {
        val pack = portraitBlurPack ?: return
        // The rear config needs parsing whenever it lacks content. The front config needs it only
        // when the media item is a UHDR photo.
        val needParseRear = pack.cameraRearConfig != null && pack.cameraRearConfig?.originLocalHdrContent == null
        val config = pack.cameraFrontConfig
        val needParseFront = config != null && config.originLocalHdrContent == null && pack.mediaItem?.isUhdrPhoto == true
        if ((needParseRear || needParseFront) && mScenes.isActive(Scene.PORTRAIT_BLUR_HDR)) {
            // parseOriginLocalHdrContent asserts a sub thread, so this branch must be reached off
            // the main thread.
            val originGrayImage = parseOriginLocalHdrContent(mEditorBase.editablePhotoPage.imageUri)
            if (originGrayImage != null) {
                GLog.d(TAG, "initOriginGrayImage. rear: $needParseRear, front: $needParseFront ")
                portraitBlurPack?.originLocalHdrContent = originGrayImage
            }
        }
        if (processorInitialized.compareAndSet(false, true)) {
            processor.portraitBlurImagePack = pack
            // Runs on the main thread: it replays any pending index and then posts a separate task
            // that hides the dialog shown by doEffect.
            processor.initCompleteCallback = {
                mPictureContext.getActivity().lifecycleScope.launch(Dispatchers.Main) {
                    if (pendingEffectIndex.get() != -1) {
                        doEffect(pendingEffectIndex.get())
                    }
                    mPictureContext.getActivity().lifecycleScope.launch(Dispatchers.Main) {
                        mEditorBase.loadingHelper.hideDialog(0)
                    }
                }
            }
            // Each filtered bitmap is shown in the photo view and recorded as the post-effect
            // texture; null bitmaps are skipped.
            processor.dealFilterCallback = { bitmap ->
                bitmap?.let {
                    mPhotoView.setTexture(it)
                    mAdapter.textureDrum.postEffectTexture = it
                }
            }
            processor.initPortraitBlurProcessor()
        }
    }

    /**
     * Returns null for a null URI, a missing ability, no operator, null content or a thrown error,
     * which is logged. The ability and the operator are both closed by use.
     */
    private fun parseOriginLocalHdrContent(imageUri: Uri?): HdrImageDrawable? {
        if (imageUri == null) {
            GLog.d(TAG, "parseOriginGrayImage, imageUri is null.")
            return null
        }
        ThreadUtils.assertInSubThread()
        val application = mPictureContext.getActivity().applicationContext as? GalleryApplication
        val portraitBlurAbility = application?.getAppAbility(IPortraitBlurAbility::class.java) ?: return null
        return portraitBlurAbility.use {
            portraitBlurAbility.newExtendedFileOperator(imageUri)?.use { operator ->
                runCatching {
                    operator.getOriginLocalHdrContent().also {
                        if (it == null) {
                            GLog.d(TAG, "parseOriginLocalHdrContent, getOriginGrayImage return null.")
                        }
                    }
                }.onFailure {
                    GLog.w(TAG, "parseOriginLocalHdrContent, fail:${it.message}")
                }.getOrNull()
            }
        }
    }

    /**
     * Returns null when the pack, the local HDR content or the pack's effect bitmap is missing, or
     * when the HDR scene is absent or its conversion yields nothing.
     */
    fun convertToUHdrDrawable(
        imagePack: PortraitBlurImagePack?,
        localHdrContent: HdrImageDrawable?
    ): HdrImageDrawable? {
        if (imagePack == null) {
            return null
        }
        val tempHdrDrawable = if (localHdrContent == null) {
            GLog.w(TAG, "buildGainMap. localHdrContent is null")
            return null
        } else {
            localHdrContent
        }
        val tempEffectBitmap = if (imagePack.effectBitmap == null) {
            GLog.e(TAG, "buildGainMap. effectBitmap is null")
            return null
        } else {
            imagePack.effectBitmap!!
        }
        val scene = mScenes.getScene(Scene.PORTRAIT_BLUR_HDR)
        val hdrImageDrawable = scene?.convert(tempEffectBitmap, tempHdrDrawable)

        return if (hdrImageDrawable == null) {
            GLog.e(TAG, "buildGainMap. hdrDrawable is null")
            null
        } else {
            hdrImageDrawable
        }
    }

    override fun onCreate() {
        super.onCreate()
        processor.initProcessors(mPictureContext.getAndroidContext(), mLoader)
        mAdapter.addOnEffectTextureListener(textureListener)
        // The camera blur config arrives in the page extras under the key "blurConfig".
        blurConfig = mEditorBase.editablePhotoPage.extras?.getParcelable<CameraBlurConfig>("blurConfig")
        blurConfig?.let {
            // The index is matched by aperture first, with a null fNumber treated as 0f. A
            // negative match falls back to the index derived from blur strength.
            val index = PortraitBlurImagePack.getIndexByAperture(it.blurApertures, it.fNumber ?: 0f).takeIf { idx -> idx >= 0 }
                ?: PortraitBlurImagePack.getIndexByBlurStrength(it.blurValue, it.blurStrength ?: 0f)
            // Uses the config's aperture at that index, or 0f when the index is out of range.
            val defaultAperture = getApertureAt(index) ?: 0f
            (mEditorBase.uiController as? EditorPortraitBlurUIController)?.let { controller ->
                controller.setDefaultValue(controller.convertToRulerValueByApertureIndex(index), defaultAperture)
            }
        }
    }

    /**
     * After this the texture drum holds no pack, so portraitBlurPack returns null.
     */
    override fun onDestroyed() {
        super.onDestroyed()
        mAdapter.removeOnEffectTextureListener(textureListener)
        processor.release()
        mAdapter.textureDrum.imagePack = null
    }

    fun onEnterAnimationEnd() {
        GLog.d(TAG, "onEnterAnimationEnd")
        enterAnimationEnded.set(true)
        // Processor setup can wait for this call when the pack already had a filter at texture
        // change.
        initProcessor()
    }

    /**
     * After GL setup the pending index is replayed; doEffect still stops early if the processor is
     * not initialized.
     */
    override fun onInitializeOnGL(jc: GLESLoader.GLJobContext?) {
        super.onInitializeOnGL(jc)
        processor.initGLProcessor(jc)
        val pendingIndex = pendingEffectIndex.get()
        if (pendingIndex != -1) {
            doEffect(pendingIndex)
        }
    }

    override fun onReleaseOnGL() {
        super.onReleaseOnGL()
        processor.releaseOnGL()
    }

    override fun onCancel() {
        // The flag is set before super.onCancel so that doEffect calls made during cancellation
        // are already ignored.
        isCanceled = true
        super.onCancel()
    }

    /**
     * Intentionally empty; displayed textures come from the processor's dealFilterCallback.
     */
    override fun generateTexture(jc: GLESLoader.GLJobContext?) {}

    /**
     * Returns 1 while a save is already running, 3 when nothing changed (also cancelling), 5 when
     * originBitmap is missing and 0 once the task is submitted.
     */
    override fun onSave(callback: OnSavedListener?): Int {
        GLog.d(TAG, "onSave, mIsSaving = $mIsSaving" + ", this = $this")
        if (mIsSaving) {
            callback?.onSaved(false)
            return 1
        }
        mIsSaving = true
        val pack = portraitBlurPack
        if (pack == null || !pack.hasBlurStrengthModified()) {
            GLog.d(TAG, "onSave, hasModified is false ,return ")
            onCancel()
            callback?.onSaved(false)
            return 3
        }
        val originBitmap = pack.originBitmap
        if (originBitmap != null) {
            callback?.onPrepared()
            val toRunnable = MultiActionRunnable(this, callback!!, 26)
            // The runnable runs on the loader's pool through PortraitBlurSubmitTask.
            mLoader.submitPoolTask(PortraitBlurSubmitTask(toRunnable))
            return 0
        } else {
            // The saving flag is cleared so a later save can start.
            mIsSaving = false
            callback?.onSaved(false)
            GLog.e(TAG, "onSave: failed, originBitmap is null.")
            return 5
        }
    }

    override fun saveInternal(callback: OnSavedListener?): Int {
        val saveJobCallback = PortraitBlurSaveJobCallback(callback, this)
        // The saving flag takes the boolean returned by the adapter's saveFile.
        mIsSaving = mAdapter.saveFile(portraitBlurPack, callback, saveJobCallback)
        return 0
    }

    override fun hasModified(): Boolean {
        // Any non-null current strength counts as modified here, while onSave checks
        // hasBlurStrengthModified.
        return portraitBlurPack?.currentBlurStrength != null
    }

    fun getFNum(): Float? {
        return portraitBlurPack?.currentAperture
    }

    fun getApertureAt(index: Int): Float? {
        return blurConfig?.blurApertures?.getOrNull(index)
    }

    fun getApertureByIndex(index: Int): Float {
        // Tries the pack first, then the config list, then 0f. Example: with no pack and config
        // apertures [1.4, 2.0], index 1 gives 2.0 and index 5 gives 0f.
        return portraitBlurPack?.getApertureByIndex(index) ?: getApertureAt(index) ?: 0f
    }

    val dataSourcePath: String
        get() = mAdapter.dataSourcePath

    val isFront: Boolean
        get() = portraitBlurPack?.isFront ?: false
}
