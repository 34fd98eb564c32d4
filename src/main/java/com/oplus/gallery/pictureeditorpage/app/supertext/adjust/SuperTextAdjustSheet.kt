/*
 * Lets the user fine-tune a super-text image: a scaled copy of the origin bitmap is shown,
 * optionally enhanced by the current entry, and on save it is corrected by the UI controller's
 * vertex array, enhanced, rescaled and passed to the adapter's file save. initialize must run
 * first and only a non-null imagePack sets initialized, which entry changes, resume and save all
 * check. Every displayed result goes the same way: release the showing texture, set a new one on
 * the photo view and as the drum's post-effect texture. A successful cancel sets canceled, which
 * blocks later entry changes.
 */
package com.oplus.gallery.pictureeditorpage.app.supertext.adjust

import android.graphics.Bitmap
import android.net.Uri

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.supertext.SuperTextAbility
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.enhance.BaseSuperTextSheet
import com.oplus.gallery.pictureeditorpage.app.enhance.common.SuperTextImagePack
import com.oplus.gallery.pictureeditorpage.app.enhance.common.TextEnhanceConstant
import com.oplus.gallery.pictureeditorpage.app.enhance.processor.TextEnhanceEntry
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader
import com.oplus.gallery.pictureeditorpage.frame.task.SaveFileTask
import com.oplus.gallery.standard_lib.app.AppScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 超级文字编辑微调界面
 */
class SuperTextAdjustSheet : BaseSuperTextSheet() {

    /** 创建状态时的参数数据 */
    var originImagePack: SuperTextImagePack? = null

    /** 当前展示的应用了画质效果的位图 */
    var currEffectedOriginBmp: Bitmap? = null

    /** 自适应设备的位图 */
    private var scaledBitmap: Bitmap? = null

    /** 画质增强图层类别 */
    private var currEntry: TextEnhanceEntry? = null

    /** 跟随位图初始化, 表示超级文字进入头图编辑和可编辑成功 */
    private var initialized = false

    /** 是否已经取消, 用于切换到别的图层再返回微调界面后, 做不可编辑校验 */
    private var canceled = false

    /** 首次进入界面 */
    private var firstEnter = true

    override fun initialize(
        pictureContext: PictureContext,
        view: PhotoEditorView?,
        state: EditorBaseState?,
        adapter: EditorPhotoDataAdapter?
    ) {
        // scaledBitmap is derived from originImagePack, so that pack must be assigned before
        // initialize is called.
        superTextAbility = SuperTextAbility(pictureContext.getAndroidContext())

        // 适配自身UI的位图
        scaledBitmap = scaleToSuggestSize(originImagePack?.originBitmap)
        // The pre-effect texture is set from the scaled bitmap before the base initialize runs.
        adapter?.textureDrum?.setPreEffectTexture(Texture(scaledBitmap))

        super.initialize(pictureContext, view, state, adapter)

        // If imagePack is still null after the base initialize, initialized stays false and later
        // entry changes, resumes and saves bail out.
        if (imagePack == null) {
            GLog.e(TAG, "initialize failed! imagePack = $imagePack")
            return
        }
        // A missing effect type falls back to type 0, which applyEntry shows without enhancement.
        currEntry = TextEnhanceConstant.getEntryByType(imagePack?.effectType ?: 0)

        initialized = true
    }

    /**
     * 展示原始图层并重置微调区域
     */
    override fun onCancel() {
        // canceled is set and the base cancel runs only when the origin bitmap exists; otherwise
        // the call only logs.
        originImagePack?.bitmap?.run {
            canceled = true
            mAdapter.textureDrum.setPreEffectTexture(Texture(originImagePack?.bitmap))
            super.onCancel()
        } ?: GLog.e(TAG, "onCancel originImagePack.bitmap is null")
    }

    /**
     * 切换了画质
     */
    fun onEntryChanged(
        entry: TextEnhanceEntry? = TextEnhanceConstant.getEntryByType(originImagePack?.effectType ?: 0)
    ) {
        // Changes are ignored before initialization, during a save or after cancel; the default
        // argument re-selects the origin pack's entry.
        if (!initialized || isSaving() || canceled) {
            return
        }
        currEntry = entry
        post { applyEntry(entry) }
    }

    /**
     * 保存位图
     */
    override fun onSave(editorSaveListener: EditorBaseState.OnSavedListener?): Int {
        // Return codes here: 1 already saving, 3 unchanged (handled as cancel), 7 not initialized
        // or processing failed, 5 no origin bitmap, 0 save submitted.
        GLog.d(TAG, "onSave, mIsSaving = $mIsSaving, this = $this")
        if (mIsSaving) {
            return 1
        }
        mIsSaving = true
        if (!hasModified()) {
            // 完成操作确认对比界面，保存时无改动，相当于完成快捷操作
            onCancel()
            return 3
        }
        if (!initialized) {
            GLog.e(TAG, "saveInternal: failed, not initialized.")
            mIsSaving = false
            return 7
        }
        if (imagePack?.originBitmap == null) {
            GLog.e(TAG, "saveInternal: failed, imagePack is null.")
            mIsSaving = false
            return 5
        }

        editorSaveListener?.onPrepared()

        // The cast throws ClassCastException if the UI controller is of another type.
        val uiController = mEditorBase.uiController as EditorSuperTextAdjustUIController
        val imagePack = uiController.getUpdatedImagePack()
        // 所有图层形态数据都要保留在加工位图中
        val originResultBmp = superTextAbility?.correctBitmap(scaledBitmap, imagePack?.vertexArray)
        // Unlike applyEntry, type 0 still goes through enhanceBitmap here; a null entry or null
        // enhancement result falls to the branch that clears mIsSaving and returns 7.
        val resultBitmap = currEntry?.run {
            superTextAbility?.enhanceBitmap(originResultBmp, type).also {
                // 处理完毕后, 清理掉画质增强图层的保存
                reset()
            }
        } ?: run {
            mIsSaving = false
            return 7
        }

        val sizeAdaptedBitmap = scaleToSuggestSize(resultBitmap) ?: run {
            mIsSaving = false
            return 7
        }

        GLog.d(TAG, "submitSaveTask, result = $sizeAdaptedBitmap")
        // 提交前一有效帧(当前帧)
        val isPushOk = pushPreEffect(sizeAdaptedBitmap)
        // 释放旧的渲染
        releaseShowingTexture()
        // 提交后一帧(要保存的帧)
        val texture = Texture(sizeAdaptedBitmap)
        // One texture object serves both as the shown frame and as the drum's post-effect texture.
        mPhotoView.setTexture(texture)

        // 设置保存的位图
        mAdapter.textureDrum.setPostEffectTexture(texture)

        dealAfterSave(editorSaveListener, isPushOk)

        // imagePack is replaced with the scaled result before saveFile reads this.imagePack.
        updateImagePack((mEditorBase.uiController as EditorSuperTextAdjustUIController).getUpdatedImagePack(sizeAdaptedBitmap))
        val callback = object : SaveFileTask.SaveJobCallback {
            override fun onComplete(
                contentUri: Uri?,
                sourcePath: Path?,
                destPath: Path?,
                rawPath: String?,
                bitmap: Bitmap?
            ) {
                // Cloud sync is requested only while the sheet still has a context.
                if (context != null) {
                    // 通知云同步服务更新原始数据记录
                    ApiDmManager.getCloudSyncDM().syncReplaceCloudFile(rawPath)
                }
                editorSaveListener?.onSaveFileComplete(contentUri, sourcePath, destPath, bitmap)
            }

            override fun onTip(tip: Int) {
                editorSaveListener?.onSaveFileTip(tip)
            }
        }
        // mIsSaving takes saveFile's return value instead of being cleared.
        mIsSaving = mAdapter.saveFile(this.imagePack, editorSaveListener, callback, false)
        return 0
    }

    override fun resumeInternal() {
        super.resumeInternal()
        if (!initialized) {
            GLog.d(TAG, "resumeInternal isInitialized.not()")
            return
        }
        GLog.d(TAG, "resumeInternal isFirstEnter = $firstEnter")
        // Only the first resume enhances on the IO dispatcher; a null currEntry also counts as an
        // effect (null != 0), so the dialog shows and applyEntry(null) falls back to the origin
        // texture.
        if (firstEnter) {
            // 此时为首次可编辑才进行初始化
            // 画质类型为0时无需增强, 跳过提升画质步骤
            val hasEnhanceEffect = currEntry?.type != 0
            if (hasEnhanceEffect) {
                mEditorBase.loadingHelper.showDialog(0L)
            }
            // 在IO线程进行画质增强, 完成后回到主线程关闭加载框
            AppScope.launch(Dispatchers.IO) {
                if (hasEnhanceEffect) {
                    applyEntry(currEntry)
                }
                withContext(Dispatchers.Main) {
                    if (hasEnhanceEffect) {
                        mEditorBase.loadingHelper.hideDialog(0L)
                    }

                    // firstEnter is cleared on the main dispatcher after enhancement, so resumes
                    // arriving before then take the first-enter branch again.
                    firstEnter = false
                }
            }
        } else {
            // Later resumes reapply the current entry synchronously on the calling thread.
            applyEntry(currEntry)
        }
    }

    /**
     * A null entry or failed enhancement shows the unenhanced scaled bitmap; type 0 shows the
     * entry's source as is.
     */
    internal fun applyEntry(entry: TextEnhanceEntry?) {
        // 将画质增强后的图复制到展示的位图
        if (entry == null) {
            showOriginTexture()
            return
        }
        // The source is reset to scaledBitmap on every call, so each enhancement starts from the
        // unenhanced image, not a previous result.
        entry.setSourceBmp(scaledBitmap)
        val dstBitmap = if (entry.type != 0) {
            val enhancedBitmap = superTextAbility?.enhanceBitmap(entry.sourceBmp, entry.type)
            if (enhancedBitmap == null) {
                showOriginTexture()
                return
            }
            enhancedBitmap
        } else {
            entry.sourceBmp
        }
        // 释放旧的渲染
        releaseShowingTexture()
        val enhancedTexture = Texture(dstBitmap)
        mPhotoView.setTexture(enhancedTexture)
        mAdapter.textureDrum.setPostEffectTexture(enhancedTexture)
        currEffectedOriginBmp = dstBitmap

        // The entry is reset only after its result is shown; the early returns skip this reset.
        entry.reset()
    }

    private fun showOriginTexture() {
        // Posted to the main handler, unlike the direct texture calls in applyEntry.
        MainSwitchHandler.getInstance().post {
            releaseShowingTexture()
            val originTexture = Texture(scaledBitmap)
            mPhotoView.setTexture(originTexture)
            mAdapter.textureDrum.setPostEffectTexture(originTexture)
        }
    }

    /**
     * 覆写空函数, 原本操作是单独从drum中拿取并绘制一遍, 但微调界面不需要
     */
    override fun generateTexture(glContext: GLESLoader.GLJobContext?) {
        // empty func
    }

    /**
     * Example: origin type 2, current entry type 2 and equal vertex arrays give false, so onSave
     * cancels and returns 3; a null updated pack also gives false, and two null vertex arrays
     * count as equal.
     */
    override fun hasModified(): Boolean {
        val uiController = mEditorBase.uiController as EditorSuperTextAdjustUIController
        return uiController.getUpdatedImagePack()?.run {
            val isEffectTypeUpdated = (currEntry?.type != originImagePack?.effectType)
            val isVertexUpdated = !originImagePack?.vertexArray.contentEquals(vertexArray)
            isEffectTypeUpdated || isVertexUpdated
        } ?: false
    }

    companion object {
        private const val TAG = "SuperTextAdjustSheet"
    }
}
