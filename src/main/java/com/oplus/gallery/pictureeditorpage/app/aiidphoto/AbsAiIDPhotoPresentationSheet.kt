/*
 * Base for AI ID photo sheets that keeps the current size, background, beauty and crop selections
 * and writes them back into the adapter's image pack on save. initialize seeds the selections from
 * the stored pack and then calls the subclass hook setCurrentSelected. When a beauty component
 * version is configured, it also creates a beauty processor and a face pre-processor. The GL
 * callbacks initialize and release the beauty processor, and ReleaseProcessorJob frees the
 * pre-processor on the GL thread after destroy. generateTexture does nothing on its first call and
 * re-renders bitmap, beauty, size and background on every later call.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto

import android.os.Handler
import android.os.Looper

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizer
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.CropRect
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoBackgroundEntry
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoSizeEntry
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyFacePreProcessEngine
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyFacePreProcessor
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyProcessor
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader

/**
 * Abstract sheet for AI ID Photo page presentation.
 *
 * Provides common photo preview, beauty rendering,
 * size rendering, and background rendering functionalities.
 */
abstract class AbsAiIDPhotoPresentationSheet : AiIDPhotoBaseSheet() {

    lateinit var uiHandler: Handler
    /**
     * Only the first generateTexture call flips this; every later call rebuilds the preview.
     */
    private var textureGenerated = false
    /**
     * Set in onCancel before the base cancel runs.
     */
    var isCanceled = false
    private var sizeEntry: PhotoSizeEntry? = null
    private var bgEntry: PhotoBackgroundEntry? = null
    private var beautyEntry: PhotoBeautyEntry? = null
    private var cropRect: CropRect? = null

    private var beautyProcessor: BeautyProcessor? = null
    private var beautyPreProcessor: BeautyFacePreProcessor? = null
    private var beautyPreProcessEngine: BeautyFacePreProcessEngine? = null

    var currentBgEntry: PhotoBackgroundEntry?
        set(value) {
            bgEntry = value
        }
        get() = bgEntry

    var currentCropRect: CropRect?
        set(value) {
            cropRect = value
        }
        get() = cropRect

    var currentSizeEntry: PhotoSizeEntry?
        set(value) {
            sizeEntry = value
        }
        get() = sizeEntry

    var currentBeautyEntry: PhotoBeautyEntry?
        set(value) {
            beautyEntry = value
        }
        get() = beautyEntry

    override fun initialize(
        mPictureContext: PictureContext?,
        mPhotoView: PhotoEditorView?,
        mEditorBase: EditorBaseState?,
        mAdapter: EditorPhotoDataAdapter?
    ) {
        this.mPictureContext = mPictureContext
        this.mAdapter = mAdapter
        // Throws if no adapter is given; the loader is needed by the beauty processors created
        // below.
        mLoader = mAdapter!!.loader
        this.mPhotoView = mPhotoView
        this.mEditorBase = mEditorBase
        mGestureRecognizer = GestureRecognizer(this.mPictureContext.getAndroidContext(), this)
        uiHandler = Handler(Looper.getMainLooper())
        // An unset key returns the default -1, so no beauty processors are created and every later
        // beauty call is skipped through ?. or the null checks.
        val hasBeauty =
            ConfigAbilityWrapper.getInt("beauty_component_version", -1) != -1
        if (hasBeauty) {
            beautyProcessor = BeautyProcessor(mLoader)
            beautyProcessor?.setOnJobListener(this)

            beautyPreProcessor = BeautyFacePreProcessor(mLoader)
            beautyPreProcessor?.initialize()
            // Face detection starts on the stored pack's bitmap, which is null when no pack
            // exists.
            beautyPreProcessor?.startFaceDetect(getImagePack()?.bitmap)
            beautyPreProcessor?.let { beautyPreProcessEngine = it.bfEngine }
        }

        // Without a pack, all four current entries stay null.
        if (getImagePack() != null) {
            currentSizeEntry = getImagePack()?.photoSizeEntry
            currentBgEntry = getImagePack()?.photoBackgroundEntry
            currentBeautyEntry = getImagePack()?.photoBeautyEntry
            currentCropRect = getImagePack()?.cropRect
        }

        // Called last so the subclass sees the current entries already loaded.
        setCurrentSelected()
    }

    abstract fun setCurrentSelected()

    override fun onCancel() {
        isCanceled = true
        super.onCancel()
    }

    override fun onDestroyed() {
        super.onDestroyed()
        // The pre-processor is released by a job on the GL thread, not inline on the calling
        // thread.
        mLoader.submitGLTask(ReleaseProcessorJob(this))
    }

    override fun pauseInternal() {
        super.pauseInternal()
        // Paired with onInitializeOnGL, which initializes the beauty processor again.
        beautyProcessor?.unInitialize()
    }

    override fun onInitializeOnGL(context: GLESLoader.GLJobContext?) {
        if (beautyProcessor != null) {
            // The face engine is recovered before the beauty processor is initialized on GL.
            beautyPreProcessEngine?.recoverFace()
            beautyProcessor!!.initializedOnGL(0, 0, null)
        }
        super.onInitializeOnGL(context)
    }

    override fun onReleaseOnGL() {
        super.onReleaseOnGL()
        beautyProcessor?.releaseOnGL()
    }

    /**
     * GLES线程释放人脸处理引擎相关资源
     */
    class ReleaseProcessorJob(private val sheet: AbsAiIDPhotoPresentationSheet?) :
        GLESLoader.GLJob<Any> {
        override fun onPrepare(jc: GLESLoader.GLJobContext): Boolean {
            // With no sheet the job does not run.
            return sheet != null
        }

        override fun onRun(jc: GLESLoader.GLJobContext): Any? {
            // A cancelled job leaves the pre-processor unreleased.
            if (jc.isCancelled) return null
            sheet!!.beautyPreProcessor?.release()
            return null
        }

        override fun onRelease(): Boolean {
            return false
        }
    }

    override fun onSave(listener: EditorBaseState.OnSavedListener?): Int {
        // A save already in progress returns 1 and leaves the pack untouched.
        if (mIsSaving) {
            return 1
        }
        mIsSaving = true
        // Must run before updateImagePack, since afterwards the stored pack holds the current
        // entries and the comparison would always find no change.
        val modified = hasModified()
        GLog.d(sheetTag, "onSave: hasModified = $modified")
        updateImagePack(
            AiIDPhotoImagePack(
                getImagePack()?.bitmap,
                currentSizeEntry,
                currentBgEntry,
                currentBeautyEntry,
                currentCropRect
            )
        )
        // Unchanged selections still go through dealAfterSave, with false, and return 3.
        if (!modified) {
            dealAfterSave(listener, false)
            return 3
        }

        return saveInternal(listener)
    }

    override fun saveInternal(listener: EditorBaseState.OnSavedListener?): Int {
        dealAfterSave(listener, true)
        return 0
    }

    override fun hasModified(): Boolean {
        // Only size and background count, so beauty or crop changes alone report no modification;
        // a null pack or stored size or background entry throws here.
        val sizeModified = !getImagePack()?.photoSizeEntry!!.isEqual(currentSizeEntry)
        val bgModified =
            !getImagePack()?.photoBackgroundEntry!!.isEqual(currentBgEntry)
        return sizeModified || bgModified
    }

    override fun updateCompareButtonState() {
        mEditorBase.onUpdateCompareState(false)
    }

    /**
     * Beauty always comes from the stored pack, not from currentBeautyEntry.
     */
    fun buildEffectImagePack(
        sizeEntry: PhotoSizeEntry?,
        bgEntry: PhotoBackgroundEntry?,
        cropRect: CropRect?
    ): AiIDPhotoImagePack {
        return AiIDPhotoImagePack(
            getImagePack()?.bitmap,
            sizeEntry,
            bgEntry,
            getImagePack()?.photoBeautyEntry,
            cropRect
        )
    }

    override fun generateTexture(jc: GLESLoader.GLJobContext) {
        if (textureGenerated) {
            val bitmap = getImagePack()?.bitmap
            if (bitmap != null) {
                applyEffect(bitmap)
            } else {
                GLog.w(
                    sheetTag,
                    "[recover] imagePack is null: ${getImagePack() == null}, bitmap: null"
                )
            }
            // Disabled beauty entries are reset to their defaults before doBeauty, and the texture
            // is rebuilt from the stored bitmap, which throws if the pack is null.
            if (beautyEntry != null) {
                invalidateDisabledEntry(beautyEntry!!.beautyEntryMap!!)
                mTexture = Texture(getImagePack()!!.bitmap)
                beautyProcessor?.doBeauty(
                    beautyPreProcessEngine,
                    mTexture,
                    beautyEntry?.beautyEntry,
                    beautyEntry?.beautyEntryMap
                )
            }

            (mEditorBase as EditorAiIDPhotoBaseState).aiIDPhotoPreviewManager.renderSizeAndBackground(
                mPhotoView,
                buildEffectImagePack(currentSizeEntry, currentBgEntry, currentCropRect),
                false
            )
        } else {
            textureGenerated = true
        }
    }

    override fun releaseTexture(revert: Boolean) {
        // With no texture nothing happens; false reverts the texture, true only releases its
        // backup id, and both redraw.
        mTexture?.let { texture ->
            if (!revert) {
                texture.revert(true)
            } else {
                texture.releaseBackupId()
            }
            invalidate()
        }
    }
}
