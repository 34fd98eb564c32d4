/*
 * Toggles a watermark on the editor preview and keeps the preview, the image pack and an operation
 * record in step. It reads the WatermarkImagePack held in the adapter's texture drum and asks
 * WatermarkProcessor to add or remove the watermark. uploadTexture hands a result bitmap to the GL
 * thread and reports back through a callback. The two upload-completion methods push that bitmap
 * as a pre-effect, swap the drum's preEffectTexture and the view texture, and post a UI callback.
 * adapter.watermarkOperationRecord holds the watermark-free bitmap and one entry per operation;
 * onInitData seeds it, undo and redo move through it, and state changes and saves read from it.
 */
package com.oplus.gallery.pictureeditorpage.app.preview.section

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Size
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.oplus.aiunit.vision.AddWatermarkUiCallback
import com.oplus.aiunit.vision.RemoveWatermarkUiCallback
import com.oplus.aiunit.vision.UploadTextureCallback
import com.oplus.aiunit.vision.WatermarkResultHandler
import com.oplus.aiunit.vision.RemoveWatermarkResultHandler
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.codec.supertext.SuperTextCodecFactory
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.text.CustomInfoTextUtil
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCode
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkParams
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkDisplayRectUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.watermark.EditorWatermarkState
import com.oplus.gallery.pictureeditorpage.app.watermark.OperationType
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkProcessor
import com.oplus.gallery.pictureeditorpage.app.watermark.track.WatermarkTrackHelper
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.base.loader.UploadTextureTask
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.data.ResultState
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Lifecycle hooks come from BasePreviewSheetSection; the public methods below are also called by
 * the watermark result and callback classes, which receive this section.
 */
class PreviewWatermarkSection(
    lifecycleOwner: LifecycleOwner,
    internal val adapter: EditorPhotoDataAdapter,
    internal val photoEditorView: PhotoEditorView
) : BasePreviewSheetSection(lifecycleOwner) {

    /**
     * Built from the view's context and the adapter's loader; used for synchronous removal in
     * onInitData and for asynchronous add and remove in processWatermark.
     */
    private val watermarkProcessor = WatermarkProcessor(photoEditorView.context, adapter.loader)

    /**
     * Filled on the IO dispatcher in onCreate and stays null until then; while null,
     * processWatermark shows the Hasselblad limit toast for non-editable packs.
     */
    private var currentMediaItem: MediaItem? = null

    /**
     * Receives (hasHasselbladWatermark, hasselWatermarkEditable) from notifyWatermarkUiState;
     * processWatermark passes (false, false) before it starts an operation.
     */
    var onRefreshWatermarkUiState: ((Boolean, Boolean) -> Unit)? = null

    var onUpdateOperationUi: (() -> Unit)? = null

    /**
     * Entering EditorWatermarkState keeps the watermarked preview. Moving to any other state while
     * a watermark is present swaps the preview to the record's watermark-free bitmap, so the next
     * editor starts from the image without the watermark.
     */
    override fun <T : EditorBaseState> beforeChangeState(nextState: Class<T>) {
        super.beforeChangeState(nextState)
        if (nextState == EditorWatermarkState::class.java) {
            return
        }
        val watermarkImagePack = getWatermarkImagePack()
        if (watermarkImagePack != null && watermarkImagePack.hasWatermark()) {
            GLog.d(TAG, "[removeWatermark] has watermark, so remove watermark")
            val bitmap = adapter.watermarkOperationRecord.currentBitmap
            if (bitmap != null && !bitmap.isRecycled) {
                // Uses a copy so that the texture and the record do not share one bitmap object.
                val texture = Texture(BitmapUtils.copyBitmap(bitmap))
                photoEditorView.texture = texture
                // The old preEffectTexture is released before the new texture takes its slot, so
                // later effects start from the watermark-free image.
                photoEditorView.revert(true)
                adapter.textureDrum.preEffectTexture?.release()
                adapter.textureDrum.preEffectTexture = texture
            } else {
                GLog.e(TAG, "[removeWatermark] bitmap of without watermark is null or recycled")
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Media lookup is blocking, so it runs off the main thread; the field is written from this
        // background coroutine.
        lifecycleScope.launch(Dispatchers.IO) {
            currentMediaItem = LocalMediaDataHelper.getLocalMediaItem(adapter.dataSourceUri)
        }
    }

    /**
     * The record moves first so that currentEntry is already the post-undo entry when its info is
     * copied into the pack.
     */
    override fun onUndo(state: ResultState?) {
        super.onUndo(state)
        adapter.watermarkOperationRecord.undoOperation()
        restoreWatermarkFromEntry()
        notifyWatermarkUiState()
    }

    /**
     * Same order as onUndo, but moving forward through the record.
     */
    override fun onRedo(state: ResultState?) {
        super.onRedo(state)
        adapter.watermarkOperationRecord.redoOperation()
        restoreWatermarkFromEntry()
        notifyWatermarkUiState()
    }

    override fun onResume() {
        super.onResume()
        notifyWatermarkUiState()
    }

    /**
     * Seeds the record with its original entry. If the pack has a watermark and the record holds
     * no live bitmap, the watermark is removed synchronously and an ADD entry is stored with the
     * clean bitmap. If a live bitmap already exists, the method returns without pushing. Without a
     * watermark, a NONE entry is stored with a null bitmap.
     */
    override fun onInitData() {
        super.onInitData()
        if (getWatermarkImagePack()?.hasWatermark() == true) {
            val originBitmap = adapter.watermarkOperationRecord.currentBitmap
            if (originBitmap?.isRecycled == false) {
                GLog.d(TAG, "[removeWatermarkIfNeed] bitmap of without watermark is not null")
                return
            }
            val params = getWatermarkParams()
            if (params == null) {
                GLog.d(TAG, "[removeWatermarkIfNeed] watermark params is null")
                return
            }

            val captureBitmap = getWatermarkImagePack()?.captureBitmap
            getCurrentBitmap()?.let { bitmap ->
                val info = WatermarkInfo.Builder.setParams(getWatermarkParams())
                    .create()
                // The capture bitmap is the region cropped during onSave; the processor receives
                // it together with the watermarked bitmap.
                val result = watermarkProcessor.removeWatermarkSync(bitmap, info, captureBitmap)
                adapter.watermarkOperationRecord.pushOriginalOperation(
                    OperationType.WATERMARK_OPERATION_ADD,
                    getWatermarkInfo(),
                    result.bitmap
                )
            }

            // Runs even when getCurrentBitmap returned null; the capture is freed and cleared from
            // the pack either way.
            if (captureBitmap != null) {
                captureBitmap.recycle()
                getWatermarkImagePack()?.captureBitmap = null
            }
        } else {
            adapter.watermarkOperationRecord.pushOriginalOperation(
                OperationType.WATERMARK_OPERATION_NONE,
                getWatermarkInfo(),
                null
            )
        }
    }

    /**
     * Only acts when a watermark is present; it rewrites the pack fields that are stored with the
     * saved image.
     */
    override fun onSave() {
        super.onSave()
        val imagePack = getWatermarkImagePack()
        if (imagePack != null && imagePack.hasWatermark()) {
            // The stored photo size becomes the watermark-free bitmap's size, not the size of the
            // watermarked preview.
            adapter.watermarkOperationRecord.currentBitmap?.let { bitmap ->
                getWatermarkImagePack()?.updatePhotoSize(
                    Size(bitmap.width, bitmap.height)
                )
            }

            // UpdateRect
            val watermarkParams = getWatermarkParams()
            if (watermarkParams != null && watermarkParams.pattern == WatermarkPattern.PATTERN_NORMAL) {
                val rectF = imagePack.info?.photoSize?.let { bitmapSize ->
                    val photoSize = if (watermarkParams.rotation % 180 != 0) {
                        Size(bitmapSize.height, bitmapSize.width)
                    } else {
                        bitmapSize
                    }
                    // Maps params.displayRect into the rotated frame; the result is only null when
                    // the pack has no photoSize.
                    WatermarkDisplayRectUtils.calculateRotatedRect(
                        watermarkParams.displayRect,
                        watermarkParams.rotation,
                        photoSize
                    )
                }
                if (rectF != null) {
                    imagePack.updateRect(rectF)
                } else {
                    GLog.w(TAG, "[updateDisplayRect] fail, because photoSize is null")
                }
            }

            // UpdateCaptureBitmap
            val params = getWatermarkParams()
            if (params != null && params.pattern == WatermarkPattern.PATTERN_NORMAL) {
                // Float edges are truncated toward zero, so a left edge of 10.7 becomes 10.
                val rect = Rect(
                    params.displayRect.left.toInt(),
                    params.displayRect.top.toInt(),
                    params.displayRect.right.toInt(),
                    params.displayRect.bottom.toInt()
                )
                // Crops that rectangle from the record's watermark-free bitmap; this captureBitmap
                // is what removeWatermarkSync and removeWatermarkAsync receive later.
                imagePack.captureBitmap = BitmapUtils.cropBitmap(
                    adapter.watermarkOperationRecord.currentBitmap, rect,
                )
            }

            // UpdateCustomInfo
            imagePack.info?.customInfo?.info?.let {
                // The custom text is stored in the form produced by stringToUnicode; the Spring
                // Festival content below is handled the same way.
                imagePack.updateCustomInfo(CustomInfoTextUtil.stringToUnicode(it))
            }

            // UpdateSpringFestivalContent
            imagePack.info?.springFestivalParams?.content?.let {
                imagePack.updateSpringFestivalContent(CustomInfoTextUtil.stringToUnicode(it))
            }

        }
    }

    /**
     * 切换水印：已有哈苏水印则去除水印，否则添加边框水印
     */
    fun processWatermark() {
        // Without a watermark pack there is nothing to toggle.
        val currentImagePack = getWatermarkImagePack() ?: return

        // A non-editable pack only gets a toast. A known item with a supported format gets the
        // super-text toast if its file is extended, otherwise the Hasselblad toast. An unsupported
        // format gets the unknown-params toast, and a null item gets the Hasselblad toast.
        if (!currentImagePack.hasselWatermarkEditable()) {
            currentMediaItem?.let {
                if (WatermarkImagePack.isSupportFormatForHassel(it)) {
                    val superTextCodec = SuperTextCodecFactory.create(it.filePath)
                    if (superTextCodec.isExtendedFile) {
                        ToastUtil.showShortToast(R.string.picture_editor_text_watermark_super_text_limit_toast)
                    } else {
                        ToastUtil.showShortToast(R.string.picture_editor_text_watermark_hasselblad_limit_toast)
                    }
                } else {
                    ToastUtil.showShortToast(R.string.picture_editor_text_watermark_unknown_params_limit_toast)
                }
            } ?: ToastUtil.showShortToast(R.string.picture_editor_text_watermark_hasselblad_limit_toast)
            return
        }

        // Sends (false, false) before starting the work; notifyWatermarkUiState later sends the
        // real pair.
        onRefreshWatermarkUiState?.invoke(false, false)
        // 已有哈苏水印的照片就是去水印
        val hasHasselbladWatermark = currentImagePack.hasHasselbladWatermark()
        val info = currentImagePack.info ?: return
        if (!hasHasselbladWatermark) {
            // Keeps any existing params but forces the frame pattern; with no params, defaults are
            // used with the frame pattern.
            val params = info.params?.copy(pattern = WatermarkPattern.PATTERN_FRAME) ?: WatermarkParams(
                pattern = WatermarkPattern.PATTERN_FRAME
            )
            val newInfo = info.copy(params = params)
            val caller = "[addWatermark]"
            val preEffectTexture = adapter.textureDrum.preEffectTexture
            val originBitmap = getCurrentBitmap()
            if (originBitmap != null) {
                val condition = isWatermarkConditionValid(caller, preEffectTexture, originBitmap)
                if (condition) {
                    // The handler carries the source bitmap and the current preEffectTexture, so
                    // the upload step can check them again and restore the preview.
                    watermarkProcessor.addWatermarkAsync(
                        originBitmap, newInfo,
                        addWatermarkFunc = WatermarkResultHandler(this, originBitmap, preEffectTexture)
                    )
                } else {
                    GLog.w(TAG, "[addWatermark] watermark condition is inValid")
                }
            }
        } else {
            getCurrentBitmap()?.let {
                val caller = "[removeWatermark]"
                val preEffectTexture = adapter.textureDrum.preEffectTexture
                val condition = isWatermarkConditionValid(caller, preEffectTexture, it)
                if (condition) {
                    // The pack is read again; if it is null, the whole method returns instead of
                    // just the let block.
                    val imagePack = getWatermarkImagePack()
                    if (imagePack == null) {
                        GLog.w(TAG, "[removeWatermark] watermarkImagePack is null.")
                        return@processWatermark
                    }
                    // Removal uses the pack's current info together with the captureBitmap saved
                    // at save time.
                    watermarkProcessor.removeWatermarkAsync(
                        it, info, imagePack.captureBitmap,
                        RemoveWatermarkResultHandler(this, imagePack)
                    )
                }
            }
        }
    }

    /**
     * 加水印后的纹理上传完成：替换预览纹理并刷新Ui
     */
    fun drawContentProcessUploadTexture(
        originBitmap: Bitmap,
        uploadBitmapTexture: Texture?,
        preEffectTexture: Texture?
    ) {
        // Checks again at completion. On failure, the new texture is released because it will
        // never be shown.
        if (!isWatermarkConditionValid("drawContentProcessUploadTexture", preEffectTexture, originBitmap)) {
            GLog.w(TAG, "[drawContentProcessUploadTexture] watermark condition is inValid")
            uploadBitmapTexture?.release()
            return
        }
        if (uploadBitmapTexture == null) {
            GLog.e(TAG, "[drawContentProcessUploadTexture] uploadBitmapTexture is null.")
            return
        }
        // pushPreEffect has to accept the bitmap first. The old texture is released, and the new
        // one is then set in both the drum and the view before the UI callback is posted.
        if (adapter.pushPreEffect(originBitmap)) {
            preEffectTexture?.release()
            adapter.textureDrum.preEffectTexture = uploadBitmapTexture
            photoEditorView.texture = uploadBitmapTexture
            postToUi(AddWatermarkUiCallback(this))
        } else {
            GLog.w(TAG, "[drawContentProcessUploadTexture] pushPreEffect fail.")
            // The upload callback already showed the new texture, so the preview goes back first.
            photoEditorView.texture = preEffectTexture
            uploadBitmapTexture.release()
        }
    }

    /**
     * 去水印后的纹理上传完成：替换预览纹理并刷新Ui
     */
    fun removeWatermarkProcessUploadTexture(
        originBitmap: Bitmap,
        preEffectTexture: Texture,
        uploadBitmapTexture: Texture?
    ) {
        // A null upload or a refused push is treated as one failure: the view goes back to the old
        // texture and any upload is released.
        if (uploadBitmapTexture != null && adapter.pushPreEffect(originBitmap)) {
            preEffectTexture.release()
            adapter.textureDrum.preEffectTexture = uploadBitmapTexture
            photoEditorView.texture = uploadBitmapTexture
            postToUi(RemoveWatermarkUiCallback(this))
        } else {
            GLog.d(TAG, "[removeWatermarkProcessUploadTexture] failed. ")
            photoEditorView.texture = preEffectTexture
            uploadBitmapTexture?.release()
        }
    }

    /**
     * Returns without tracking when either argument is null, or when there are no params.
     */
    fun trackWaterMarkError(errorCode: Int?, errorMsg: String?) {
        errorCode ?: return
        errorMsg ?: return
        getWatermarkParams()?.let {
            WatermarkTrackHelper.trackWatermarkError(errorCode, errorMsg, it.pattern)
        }
    }

    /**
     * 在GL线程上传位图纹理，结果通过callback返回
     */
    fun uploadTexture(bitmap: Bitmap?, callback: (Boolean, Bitmap?, Texture?) -> Unit) {
        if (bitmap == null) {
            GLog.e(TAG, "[uploadTexture] bitmap is null.")
            callback(false, null, null)
            return
        }
        // The texture wraps the bitmap directly; the adapter loader runs the upload as a GL task
        // and reports through UploadTextureCallback, which also gets the bitmap and the value 1.
        val texture = Texture(bitmap)
        adapter.loader.submitGLTask(UploadTextureTask(texture), UploadTextureCallback(this, callback, bitmap, 1))
    }

    internal fun getWatermarkImagePack(): WatermarkImagePack? {
        // Returns null when the drum's imagePack is missing or is some other type.
        return adapter.textureDrum.imagePack as? WatermarkImagePack
    }

    private fun getWatermarkParams(): WatermarkParams? {
        return getWatermarkImagePack()?.watermarkParams
    }

    fun getWatermarkInfo(): WatermarkInfo {
        // Returns a copy, so changes to it do not reach the pack; returns an empty WatermarkInfo
        // when there is no pack.
        return getWatermarkImagePack()?.copyWatermarkInfo() ?: WatermarkInfo()
    }

    /**
     * 中间操作的图片优先拿预览中的图片，拿不到再拿原图对应的图片
     */
    fun getCurrentBitmap(): Bitmap? {
        // Returns null only when both the adapter's peeked bitmap and the pack bitmap are null.
        return adapter.peek()?.bitmap ?: getWatermarkImagePack()?.bitmap
    }

    /**
     * The texture check runs first. Each failure logs a message and records the DRAW_BACKGROUND
     * ordinal with a message prefixed by the caller tag.
     */
    private fun isWatermarkConditionValid(caller: String, preEffectTexture: Texture?, originBitmap: Bitmap?): Boolean {
        if (preEffectTexture == null) {
            GLog.w(TAG, "[isWatermarkConditionValid]${caller}preEffectTexture is null.")
            trackWatermarkError(WatermarkCode.DRAW_BACKGROUND.ordinal, "${caller}preEffectTexture is null.")
            return false
        }
        if (originBitmap == null) {
            GLog.w(TAG, "[isWatermarkConditionValid]${caller}originBitmap is null.")
            trackWatermarkError(WatermarkCode.DRAW_BACKGROUND.ordinal, "${caller}originBitmap is null.")
            return false
        }
        return true
    }

    /**
     * 刷新水印相关的Ui状态
     */
    internal fun notifyWatermarkUiState() {
        // Does nothing when there is no pack, so the UI keeps its last state.
        getWatermarkImagePack()?.let {
            onRefreshWatermarkUiState?.invoke(it.hasHasselbladWatermark(), it.hasselWatermarkEditable())
        }
    }

    /**
     * When there is no current entry, the pack's info is left as it is.
     */
    private fun restoreWatermarkFromEntry() {
        val currentEntry = adapter.watermarkOperationRecord.currentEntry
        if (currentEntry != null) {
            getWatermarkImagePack()?.info = currentEntry.watermarkInfo
        }

    }

    fun postToUi(block: () -> Unit) {
        // Runs on the UI dispatcher inside the lifecycle scope, so pending blocks are cancelled
        // with the lifecycle.
        lifecycleScope.launch(Dispatchers.UI) {
            block()
        }
    }

    /**
     * Unlike trackWaterMarkError, it takes non-null arguments; it still skips tracking when there
     * are no params.
     */
    fun trackWatermarkError(errorCode: Int, errorMsg: String) {
        getWatermarkParams()?.let {
            WatermarkTrackHelper.trackWatermarkError(errorCode, errorMsg, it.pattern)
        }
    }

    companion object {
        private const val TAG = "PreviewWatermarkSection"
    }
}
