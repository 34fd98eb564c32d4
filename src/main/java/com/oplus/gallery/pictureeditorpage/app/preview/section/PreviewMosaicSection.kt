/*
 * Runs on-device sensitive-picture detection on the photo shown in the preview, and keeps each
 * result under its state tag so the mosaic pre-check shows it. startAutoMosaicDetect is the common
 * entry: it is called when the opening animation ends, when the effect texture is set up for a
 * photo without watermark, and when the texture changes. It goes on only once the animation has
 * ended, an image pack exists and any watermark has been removed. checkIsSensitive asks the
 * executor for a support code and either runs the model asynchronously or sets a result directly.
 * setSensitiveState posts results to the UI dispatcher and caches them in sensitiveResults, which
 * onResume reads to skip repeat work and undo/redo reads to restore the flag.
 */
package com.oplus.gallery.pictureeditorpage.app.preview.section

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.oplus.aiunit.vision.MosaicBitmapUpdateListener
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.mosaic.AutoMosaicConfigHelper
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.SensitiveMosaicExecutor
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkOperationRecord
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.frame.data.ResultState
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 管理预览分区中的打码功能。
 *
 * 主要职责：
 * - 管理 SensitiveMosaicExecutor 的生命周期。
 * - 处理敏感图检测（如果支持）。
 * - 监听图片变化以触发打码检测。
 * - 恢复/保存之前的敏感检测结果状态。
 *
 * @param sections 预览分区集合。
 * @param adapter 提供对照片数据和预览状态的访问。
 */
class PreviewMosaicSection(
    lifecycleOwner: LifecycleOwner,
    private val sections: PreviewSheetSectionSet,
    private val adapter: EditorPhotoDataAdapter,
    private val photoEditorView: PhotoEditorView
) : BasePreviewSheetSection(lifecycleOwner) {

    /**
     * Created by startAutoMosaicDetect on the first call that passes its checks; while null,
     * onResume returns at once and onDestroy releases nothing.
     */
    var mosaicExecutor: SensitiveMosaicExecutor? = null
        private set

    internal val context: Context = photoEditorView.context

    companion object {
        private const val TAG = "PreviewMosaicSection"
        /**
         * Codes compared with getSupport's result in checkIsSensitive; 101 is not matched by name
         * and falls to the else branch with any other value, including null.
         */
        const val CODE_MOSAIC_STATUS_SUPPORT = 100
        const val CODE_MOSAIC_STATUS_UN_SUPPORT = 101
        const val CODE_MOSAIC_STATUS_NEED_DOWNLOAD = 102
    }

    /**
     * 运行隐私检测的结果。
     * 根据状态标签存储敏感/非敏感结果，在重做/撤销后恢复状态。
     */
    private val sensitiveResults: HashMap<Int, Boolean> = HashMap()

    /**
     * 监听初始图片动画状态变化
     */
    private val animationRenderListener = object : PhotoEditorView.OnAnimationRenderListener {

        override fun onAnimationStart(startType: Int) {}

        override fun onAnimationUpdate(updateType: Int) {}

        // Unregisters itself first, so only the first animation end reaches startAutoMosaicDetect
        // through this listener.
        override fun onAnimationEnd(endType: Int) {
            // 动画结束时进行敏感检测
            photoEditorView.removeAnimationRenderListener(this)
            GLog.d(TAG, "onAnimationEnd")
            startAutoMosaicDetect()
        }
    }

    /**
     * 监听Effect纹理初始化状态变化，如果照片带水印，则等生成完目标bitmap再进行打码检测；
     */
    private val effectTextureListener: EditorPhotoDataAdapter.OnEffectTextureListener =
        object : EditorPhotoDataAdapter.SimpleOnEffectTextureListener() {

            override fun onPreEffectTextureInit(texture: Texture) {
                // A watermarked photo must wait for the watermark-free bitmap. The listener added
                // here reruns detection on each bitmap update until onDestroy removes it.
                if (getWatermarkImagePack()?.hasWatermark() == true) {
                    adapter.watermarkOperationRecord.addCurrentBitmapUpdateListener(
                        currentBitmapUpdateListener
                    )
                } else {
                    GLog.d(TAG, "onPreEffectTextureInit")
                    startAutoMosaicDetect()
                }
            }
        }

    /**
     * Kept in a field so onDestroy removes the same object that onPreEffectTextureInit added.
     */
    private val currentBitmapUpdateListener: WatermarkOperationRecord.OnCurrentBitmapUpdateListener =
        MosaicBitmapUpdateListener(this)

    /**
     * Registers both detection triggers; onDestroy removes them again.
     */
    override fun onCreate() {
        photoEditorView.addAnimationRenderListener(animationRenderListener)
        adapter.addOnEffectTextureListener(effectTextureListener)
    }

    override fun onResume() {
        // Resume never starts detection on its own; it needs startAutoMosaicDetect to have created
        // the executor at least once.
        if (mosaicExecutor == null) {
            return
        }
        // Runs off the main thread; the cache lookup is synchronized because setSensitiveState
        // writes sensitiveResults from the UI dispatcher.
        lifecycleScope.launch(Dispatchers.IO) {
            val requestStartTimeMillis = System.currentTimeMillis()
            //获取topState
            val topState = adapter.topState ?: return@launch
            GLog.d(TAG, "topState, end! cost time: ${System.currentTimeMillis() - requestStartTimeMillis}ms")
            //有水印图不用检测，已有检测结果不用执行
            if ((getWatermarkImagePack()?.hasWatermark() != true)
                && !synchronized(sensitiveResults) { sensitiveResults.containsKey(topState.tag) }
                && isPrivacyProtectionSupported()
            ) {
                GLog.d(TAG, "onResume call isSensitive")
                // A top state without a bitmap is skipped without logging.
                topState.bitmap?.let {
                    checkIsSensitive(topState, it)
                }
            }
            // Written on every resume that finds a top state, whether or not detection ran.
            AutoMosaicConfigHelper.writeAutoMosaicDownloadConfig(context)
        }
    }

    override fun onTextureChanged() {
        super.onTextureChanged()
        GLog.d(TAG, "onTextureChanged")
        startAutoMosaicDetect()
    }

    override fun onDestroy() {
        mosaicExecutor?.release()
        photoEditorView.removeAnimationRenderListener(animationRenderListener)
        adapter.watermarkOperationRecord.removeCurrentBitmapUpdateListener(
            currentBitmapUpdateListener
        )
        adapter.removeOnEffectTextureListener(effectTextureListener)
    }

    /**
     * Undo and redo reuse cached results instead of rerunning detection; a state whose tag has no
     * cached result leaves the current flag as it is.
     */
    override fun onUndo(state: ResultState?) {
        super.onUndo(state)
        restoreSensitiveState(state)
    }

    override fun onRedo(state: ResultState?) {
        super.onRedo(state)
        restoreSensitiveState(state)
    }

    /**
     * 为检测目的开始隐私保护初始化。
     * 检查是否支持功能（如果支持，包括下载状态），并触发初始敏感内容检查。
     */
    internal fun startAutoMosaicDetect() {
        // 需要等待动画结束并获取到目标Bitmap再进行检测
        if (!(photoEditorView.isAnimationEnded() && adapter.textureDrum.imagePack != null)) {
            // Both conditions are needed; the animation and effect-texture listeners call in again
            // once the missing one is met.
            GLog.d(
                TAG,
                "[startAutoMosaicDetect] imagePack is null or photoEditorView isAnimationEnded = " +
                    "${photoEditorView.isAnimationEnded()}"
            )
            return
        }
        // 有水印需要等到去除水印之后才能进行人像打码检测
        if (getWatermarkImagePack()?.hasWatermark() == true && adapter.watermarkOperationRecord.currentBitmap == null) {
            GLog.d(TAG, "[startAutoMosaicDetect] wait remove watermark")
            return
        }
        //检测设备是否支持
        if (!isPrivacyProtectionSupported()) {
            GLog.d(TAG, "[startAutoMosaicDetect] not support Auto Mosaic")
            return
        }

        // Created once and reused by every later call.
        if (mosaicExecutor == null) {
            mosaicExecutor = SensitiveMosaicExecutor()
        }

        // Bitmap choice: the watermark-free current bitmap if present and not recycled, else the
        // image pack bitmap, else the bitmap from adapter.peek().
        var currentBitmap = adapter.watermarkOperationRecord.currentBitmap
        //目标Bitmap不存在时，尝试获取的原图
        if (currentBitmap == null || currentBitmap.isRecycled) {
            currentBitmap = adapter.textureDrum.imagePack.bitmap
            //原图也不存在时，尝试加载原图
            if (currentBitmap == null) {
                currentBitmap = adapter.peek()?.bitmap
            }
        }
        val topState = adapter.topState

        // A missing bitmap or top state is only logged; the config write below still runs.
        if (currentBitmap == null || topState == null) {
            GLog.e(TAG, "[startAutoMosaicDetect] bitmap: $currentBitmap, topState: $topState")
        } else {
            GLog.d(TAG, "[startAutoMosaicDetect]startAutoMosaicDetect call isSensitive")
            checkIsSensitive(topState, currentBitmap)
        }

        lifecycleScope.launch(Dispatchers.IO) {
            AutoMosaicConfigHelper.writeAutoMosaicDownloadConfig(context)
        }
    }

    /**
     * 检查给定的位图是否被认为是敏感的。
     * 处理潜在的模型下载状态并应用结果。
     *
     * @param state 当前编辑器状态。
     * @param sourceBitmap 要分析的位图。
     */
    private fun checkIsSensitive(state: ResultState, sourceBitmap: Bitmap) {
        // Null only if the executor is null, which reaches the else branch and records not
        // sensitive.
        val result = mosaicExecutor?.getSupport(context.applicationContext)

        when (result) {
            CODE_MOSAIC_STATUS_SUPPORT -> {
                //直接检测
                mosaicExecutor?.initAsync(context.applicationContext) {
                    mosaicExecutor?.isSensitive(context.applicationContext, sourceBitmap, CheckIsSensitiveListener(this, state))
                }
            }

            CODE_MOSAIC_STATUS_NEED_DOWNLOAD -> {
                //需要下载模型时，按敏感处理
                setSensitiveState(true, state)
            }

            else -> {//code 为：CODE_MOSAIC_STATUS_UN_SUPPORT
                setSensitiveState(false, state)
            }
        }
    }

    private fun getWatermarkImagePack(): WatermarkImagePack? {
        // Null when there is no image pack or it is not a WatermarkImagePack, so the == true and
        // != true checks treat both as having no watermark.
        return adapter.textureDrum.imagePack as? WatermarkImagePack
    }

    /**
     * 隐私保护功能是否支持
     * @return true-支持，false-不支持
     */
    private fun isPrivacyProtectionSupported(): Boolean {
        // Read on each call; the value is not cached here.
        return ConfigAbilityWrapper.getBoolean(
            "feature_is_support_privacy_protection_assistant"
        )
    }

    /**
     * 从隐私检测缓存中恢复特定状态的敏感状态（例如，在撤销/重做期间）。
     *
     * @param state 状态。
     */
    private fun restoreSensitiveState(state: ResultState?) {
        if (state == null) {
            return
        }
        // Needs both a cached result for this tag and current feature support; unlike
        // setSensitiveState it does not switch to the UI dispatcher.
        if (sensitiveResults.containsKey(state.tag) && isPrivacyProtectionSupported()) {
            // The fallback only satisfies the nullable map read; the key was checked just above.
            val isSensitive = sensitiveResults[state.tag] ?: false
            sections.preCheck.mosaicPreCheck.setIsSensitivePic(isSensitive)
        }
    }

    /**
     * 设置特定结果的敏感状态。
     * 确保更新发生在主线程上。
     *
     * @param isPrivacyResult 是否敏感。
     * @param state 与结果关联的编辑器状态。
     */
    internal fun setSensitiveState(isPrivacyResult: Boolean, state: ResultState?) {
        // Runs in AppScope, not this section's lifecycleScope, so delivery to the pre-check does
        // not depend on the section's lifecycle.
        AppScope.launch(Dispatchers.UI) {
            sections.preCheck.mosaicPreCheck.setIsSensitivePic(isPrivacyResult)
            // A null state or tag still updates the pre-check flag but caches nothing; a later
            // result for the same tag overwrites the earlier one.
            state?.tag?.let {
                synchronized(sensitiveResults) { sensitiveResults[it] = isPrivacyResult }
            }
        }
    }
}
