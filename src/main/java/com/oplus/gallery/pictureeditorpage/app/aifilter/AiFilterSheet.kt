/*
 * Runs the AI style-filter panel of the photo editor: it builds a filter manager from the preview
 * bitmap, fills the UI with loaded styles, and applies the style the user picks. initialize starts
 * a background coroutine that queries labels and then runs face detection, while onCreate creates
 * the manager, starts its init and style loading, and wires the UI listeners. A pick made before
 * the manager is prepared is parked in applyStyleCache and replayed when init completes. Each
 * applied result becomes the displayed and post-effect texture and is written to the adapter's
 * temp file, which getPostTextureBitmap and saveInternal later read back.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter

import android.graphics.Bitmap
import android.net.Uri
import com.oplus.aiunit.vision.queryLabels
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.aifilter.common.ApplyStyleCache
import com.oplus.gallery.pictureeditorpage.app.aifilter.controller.AiFilterManager
import com.oplus.gallery.pictureeditorpage.app.aifilter.controller.IAiFilterAddStyleCallback
import com.oplus.gallery.pictureeditorpage.app.aifilter.controller.IAiFilterApplyStyleCallback
import com.oplus.gallery.pictureeditorpage.app.aifilter.controller.IAiFilterInitCallback
import com.oplus.gallery.pictureeditorpage.app.aifilter.controller.IAiFilterLoadFiltersCallback
import com.oplus.gallery.pictureeditorpage.app.aifilter.processor.AiFilterEntry
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyFacePreProcessor
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState.OnSavedListener
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader.GLJob
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader.GLJobContext
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Ai滤镜的操作面板
 */
class AiFilterSheet : Sheet(), IAiFilterLoadFiltersCallback {

    /**
     * Holds the coroutine started in initialize so that onDestroyed can cancel it.
     */
    private var loadJob: Job? = null
    /**
     * Set only in onCreate, and only when the base state is an EditorAiFilterState; otherwise it
     * stays null and every UI call is skipped.
     */
    private var uiController: EditorAiFilterUIController? = null
    /**
     * Stays null when onCreate finds no preview bitmap or returns early; every use goes through a
     * safe call, so filter actions then do nothing.
     */
    private var aiFilterManager: AiFilterManager? = null

    /**
     * 当前图层使用过滤镜
     */
    private var hasStyleApplied = false

    /**
     * Created on the first detectFace call and released later on the GL thread by
     * ReleaseBeautyJob.
     */
    private var faceProcessor: BeautyFacePreProcessor? = null

    override fun getSheetTag(): String = "AiFilterSheet"

    /**
     * Passed unchanged to every applyStyle call; this class never changes its contents itself.
     */
    internal var selectedStyleIds: MutableList<Int> = mutableListOf<Int>()

    /**
     * Keeps the style id and position requested before the manager was prepared; onInitCompleted
     * replays that request and then clears it.
     */
    private var applyStyleCache = ApplyStyleCache()

    init {
        // Preview mode by default, so generateTexture builds a preview texture and hasModified can
        // report true.
        mShowPreview = true
    }

    /**
     * Off the main thread the action is only posted, so it may run after the caller has returned
     * and after the caller's later steps.
     */
    private fun runOnMainThread(action: () -> Unit) {
        if (ThreadUtils.isMainThread()) {
            action()
        } else {
            MainSwitchHandler.getInstance().post(action)
        }
    }

    override fun dealAfterSave(listener: OnSavedListener?, isSuccess: Boolean) {
        super.dealAfterSave(listener, isSuccess)
        // The temp result is deleted once the base save is done, so a later session cannot load a
        // stale styled bitmap.
        mAdapter.deleteTmpFile()
    }

    /**
     * In preview mode the texture is rendered at most mLimitLength long; otherwise the pre-effect
     * texture is copied as the result. A null result leaves mTexture and the view unchanged.
     */
    override fun generateTexture(jc: GLJobContext?) {
        val postEffectTexture = if (mShowPreview) {
            mAdapter.generatePreviewTextureOnGL(jc, mLimitLength)
        } else {
            mAdapter.copyPreEffectTextureAsPostEffectTexture()
        }

        if (postEffectTexture != null) {
            mTexture = postEffectTexture
            mPhotoView.texture = postEffectTexture
        } else {
            GLog.d("AiFilterSheet", "generateTexture, postEffectTexture is null!")
        }
    }

    override fun getPostTextureBitmap(): Bitmap? {
        // Reads back the styled bitmap that apply saved through saveTmpFile; it is null if nothing
        // was applied or the file was deleted.
        var postTextureBitmap = mAdapter.loadTmpFile()

        // The long side is capped at mLimitLength, or at Config.Preview.PREVIEW_LENGTH_MAX when
        // mLimitLength is 0 or negative.
        if (mShowPreview && postTextureBitmap != null) {
            // 如果有缓存，则缩略显示
            postTextureBitmap = BitmapUtils.resizeByLongSide(
                postTextureBitmap,
                if (mLimitLength <= 0) Config.Preview.PREVIEW_LENGTH_MAX else mLimitLength,
                true
            )
        }

        // 需要通知base进行前后对比控制使能
        if (postTextureBitmap != null) {
            // Before/after comparison is enabled only when a styled result exists.
            mEditorBase.onUpdateCompareState(true)
        }

        return postTextureBitmap
    }

    override fun hasModified(): Boolean {
        GLog.d("AiFilterSheet", "hasModified: mShowPreview = $mShowPreview , hasModified = ${hasStyleApplied}")
        // True only in preview mode and when the last successful apply used a style id other than
        // 0.
        return mShowPreview && hasStyleApplied
    }

    override fun initialize(
        context: PictureContext?,
        photoView: PhotoEditorView?,
        base: EditorBaseState?,
        adapter: EditorPhotoDataAdapter?
    ) {
        super.initialize(context, photoView, base, adapter)
        // The path and URI are read before launching, so the coroutine works on these values
        // rather than on the adapter.
        val dataSourcePath = adapter?.dataSourcePath
        val dataSourceUri = adapter?.dataSourceUri
        // Runs on Dispatchers.Default in its own scope, not tied to the sheet; only the cancel in
        // onDestroyed stops it.
        loadJob = CoroutineScope(Job() + Dispatchers.Default).launch {
            queryLabels(dataSourcePath, dataSourceUri, this@AiFilterSheet)
            // Called only after queryLabels returns, on the background thread.
            detectFace()
        }
    }

    override fun onCancel() {
        super.onCancel()
        // A cancelled edit drops the temp result, so its styled bitmap is not reused.
        mAdapter.deleteTmpFile()
    }

    override fun onCreate() {
        super.onCreate()

        // Counted on every onCreate, including the ones that return early below.
        aiMixTimes++
        val context = getContext() ?: return
        if (mEditorBase !is EditorAiFilterState) return
        uiController = (mEditorBase as? EditorAiFilterState)?.uiController as? EditorAiFilterUIController
        // This preview bitmap is the source image the manager styles.
        val srcBitmap = getPreviewBitmap(true)

        if (srcBitmap != null) {
            aiFilterManager = AiFilterManager(context, srcBitmap, mLoader)
            aiFilterManager?.init(object : IAiFilterInitCallback {
                override fun onInitCompleted() {
                    // 初始化完成后，应用初始化前缓存的滤镜
                    if (applyStyleCache.hasCacheTask) {
                        // The dialog shown by an earlier pick or add is dismissed here, because
                        // that apply call returned early without calling onFinish.
                        apply(applyStyleCache.cacheId, applyStyleCache.cachePosition) {
                            dismissLoadingDialog()
                        }
                        // apply already clears the cache once the manager is prepared; the cache
                        // is cleared here as well.
                        applyStyleCache.clearApplyStyleInfo()
                    }
                }
            })
            // Loading starts right after init is requested, without waiting for it; results come
            // back through onLoadStyleCompleted or onLoadStyleFailed.
            aiFilterManager?.loadStyles(this)
            uiController?.aiFilterChosenListener = object : IAiFilterChosenListener {
                override fun onFilterChosen(styleId: Int, position: Int) {
                    // If the manager is not yet prepared, this dialog stays up until
                    // onInitCompleted replays the pick.
                    showLoadingDialog()
                    apply(styleId, position) {
                        dismissLoadingDialog()
                    }
                }
            }
            uiController?.aiFilterRemoveListener = object : IAiFilterRemoveListener {
                override fun onFilterRemove(styleId: Int) {
                    // Only the manager is told; the UI list is handled by the controller.
                    aiFilterManager?.removeStyle(styleId)
                }
            }
        } else {
            GLog.e("AiFilterSheet", "[onCreate] loadFilters failed! srcBitmap or aiFilterManager is null!")
        }
    }

    override fun onDestroyed() {
        super.onDestroyed()
        loadJob?.cancel()
        aiFilterManager?.release()
        mLoader.submitGLTask(ReleaseBeautyJob(this))
    }

    /**
     * 当获取到新的滤镜资源uri
     */
    fun onGetNewStyle(uri: Uri) {
        // On success, apply's onFinish dismisses this dialog; on failure, only a nonzero result
        // code dismisses it.
        mEditorBase.loadingHelper.showDialog(0L)
        aiFilterManager?.addStyle(uri, object : IAiFilterAddStyleCallback {
            override fun onAddComplete(entry: AiFilterEntry, position: Int) {
                runOnMainThread {
                    // The UI update is sent to the main thread, but the tracking and the apply
                    // below continue at once on the callback thread.
                    uiController?.addFilter(entry)
                }
                val trackInfo = HashMap<String, String>()
                trackInfo["add_result"] = "1"
                // position is zero-based and template_number is one-based; for example, position 2
                // is reported as "3".
                trackInfo["template_number"] = (position + 1).toString()
                PictureEditTrackHelper.addAIFilterAddTemplateCommon(trackInfo)

                // 获取到新的滤镜之后，立即应用该滤镜
                apply(entry.id, position) {
                    dismissLoadingDialog()
                }
            }

            override fun onAddFailed(resultCode: Int) {
                // Only a nonzero result code shows a toast, dismisses the dialog and records a
                // failure event.
                if (resultCode != 0) {
                    runOnMainThread {
                        showAddFailedToast(resultCode)
                    }
                    dismissLoadingDialog()
                    val trackInfo = HashMap<String, String>()
                    trackInfo["add_result"] = "0"
                    trackInfo["add_fail_reason"] = resultCode.toString()
                    PictureEditTrackHelper.addAIFilterAddTemplateCommon(trackInfo)
                }
            }
        })
    }

    override fun onLoadStyleCompleted(loadedList: List<AiFilterEntry>) {
        // Empty lists are ignored, as are results that arrive when isCreated reports false.
        if (loadedList.isNotEmpty() && isCreated()) {
            runOnMainThread {
                uiController?.initFilters(loadedList)
            }
        }
    }

    override fun onLoadStyleFailed(resultCode: Int) {
        // Load failures use the same code-to-message mapping as add failures.
        runOnMainThread {
            showAddFailedToast(resultCode)
        }
    }

    /**
     * 应用滤镜；滤镜管理尚未准备好时，先缓存待应用的滤镜
     */
    private fun apply(styleId: Int, position: Int, onFinish: () -> Unit) {
        GLog.i("AiFilterSheet", "apply id=$styleId")
        // When the manager is null this block is skipped and applyStyle below is skipped too, so
        // onFinish is never called.
        aiFilterManager?.run {
            if (!isPrepared()) {
                applyStyleCache.cacheApplyStyleInfo(styleId, position)
                return
            }
            applyStyleCache.clearApplyStyleInfo()
        }
        val startTime = System.currentTimeMillis()
        // Taken from the adapter at call time and handed to the manager together with the selected
        // ids.
        val losslessCache = mAdapter.getLosslessCache()
        aiFilterManager?.applyStyle(
            styleId,
            selectedStyleIds,
            losslessCache,
            object : IAiFilterApplyStyleCallback {
                override fun onApplyComplete(styleBitmap: Bitmap, aiMixModel: Int) {
                    runOnMainThread {
                        // Applying style id 0 sets hasStyleApplied to false, so hasModified then
                        // reports no change.
                        hasStyleApplied = styleId != 0
                        dealFinish(styleBitmap)
                    }
                    // Runs on the callback thread and may run before the posted dealFinish, so the
                    // temp file can update before the display does.
                    mAdapter.saveTmpFile(styleBitmap)
                    onFinish()
                    // Milliseconds from the start of apply, including any time spent waiting on
                    // the manager.
                    val timeDiff = System.currentTimeMillis() - startTime
                    val trackInfo = HashMap<String, String>()
                    trackInfo["template_position"] = position.toString()
                    trackInfo["mix_time"] = timeDiff.toString()
                    trackInfo["mix_result"] = "1"
                    trackInfo["ai_mixmodel"] = aiMixModel.toString()
                    PictureEditTrackHelper.addAIFilterApplyTemplateCommon(trackInfo)
                }

                override fun onApplyFailed() {
                    runOnMainThread {
                        showApplyFailedToast()
                    }
                    onFinish()
                    val timeDiff = System.currentTimeMillis() - startTime
                    val trackInfo = HashMap<String, String>()
                    trackInfo["template_position"] = position.toString()
                    trackInfo["mix_time"] = timeDiff.toString()
                    trackInfo["mix_result"] = "0"
                    PictureEditTrackHelper.addAIFilterApplyTemplateCommon(trackInfo)
                }
            }
        )
    }

    private fun dealFinish(styleBitmap: Bitmap) {
        // Counted once per successful apply, after the result reaches the main thread.
        aiMixTemplateTimes++

        val texture = Texture(styleBitmap)
        // The view and the textureDrum post-effect slot point at the same Texture, so the
        // non-preview save path writes exactly what is shown.
        mPhotoView.texture = texture

        // 直接替换后处理texture，并指定该后处理结果texture为当前显示
        mAdapter.textureDrum.postEffectTexture = texture
        updateOperationUI()
    }

    internal fun detectFace() {
        // A fresh preview bitmap is fetched on every call, while the processor is created,
        // initialized and given an empty listener only once.
        val previewBitmap = getPreviewBitmap(true)
        if (faceProcessor == null) {
            val processor = BeautyFacePreProcessor(mLoader)
            faceProcessor = processor
            processor.initialize()
            faceProcessor?.setOnFaceDetectListener { }
        }
        faceProcessor?.startFaceDetect(previewBitmap)
    }

    private fun showLoadingDialog() {
        mEditorBase.loadingHelper.showDialog(0L)
    }

    private fun dismissLoadingDialog() {
        mEditorBase.loadingHelper.hideDialog(0L)
    }

    private fun showAddFailedToast(resultCode: Int) {
        // Code 1 means an unsupported picture format and code 2 an unsupported picture size; any
        // other code gets the generic add-failed message.
        when (resultCode) {
            1 -> {
                ToastUtil.showShortToast(getContext().getString(R.string.picture3d_ai_filter_toast_pic_format_unsupport))
            }
            2 -> {
                ToastUtil.showShortToast(getContext().getString(R.string.picture3d_ai_filter_toast_pic_size_unsupport))
            }
            else -> {
                ToastUtil.showShortToast(R.string.picture3d_ai_filter_toast_add_failed)
            }
        }
    }

    private fun showApplyFailedToast() {
        ToastUtil.showShortToast(R.string.picture3d_ai_filter_toast_effect_failed)
    }

    override fun saveInternal(listener: OnSavedListener): Int {
        if (isSavePreTexture()) {
            // 用临时文件中的bitmap重新生成texture进行保存
            val tmpBitmap = mAdapter.loadTmpFile()
            if (tmpBitmap != null) {
                updateTexture(Texture(tmpBitmap)) { dealAfterSave(listener, true) }
                return 0
            }
            // With no temp file, the listener is told the save failed and 4 is returned instead of
            // 0.
            dealAfterSave(listener, false)
            return 4
        }
        // 使用后处理Texture更新保存
        updateTexture(mAdapter.textureDrum.postEffectTexture) { dealAfterSave(listener, true) }
        return 0
    }

    /**
     * Holds the sheet so that the face processor is released on the GL thread; onPrepare declines
     * when no sheet is given, and a cancelled job skips the release.
     */
    private class ReleaseBeautyJob(val sheet: AiFilterSheet?) : GLJob<Any> {
        override fun onPrepare(jc: GLJobContext): Boolean {
            return sheet != null
        }

        override fun onRun(jc: GLJobContext): Any? {
            if (jc.isCancelled) {
                return null
            }
            sheet?.faceProcessor?.release()
            return null
        }

        override fun onRelease(): Boolean {
            return false
        }
    }

    /**
     * These counters are shared by every instance. aiMixTimes grows on each onCreate and
     * aiMixTemplateTimes on each successful apply; addEditParamActions reports both and then
     * resets them to 0.
     */
    companion object {
        /**
         * AI滤镜使用的次数
         */
        var aiMixTimes: Int = 0

        /**
         * AI滤镜应用模型的次数
         */
        var aiMixTemplateTimes: Int = 0

        fun addEditParamActions() {
            PictureEditTrackHelper.addEditPreviewClickAction("ai_mix", aiMixTimes.toString())
            PictureEditTrackHelper.addEditPreviewClickAction(
                "ai_mixtemplate", aiMixTemplateTimes.toString()
            )
            aiMixTimes = 0
            aiMixTemplateTimes = 0
        }
    }
}
