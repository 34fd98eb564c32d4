/*
 * Applies a privacy watermark to the photo being edited. Whenever the pre-effect texture changes,
 * it captures the shown bitmap and a preview bitmap. It then asynchronously removes any existing
 * watermark before drawing the privacy pattern onto the preview. Style and custom-text changes
 * rewrite the image pack's watermark info and redraw through addWatermark2, whose result becomes
 * the view texture, the post-effect texture and savedBitmap. Saving pushes savedBitmap as the new
 * pre-effect and then writes the file through the adapter.
 */
package com.oplus.gallery.pictureeditorpage.app.privacywatermark

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkParams
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkStyle
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCode
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PrivacyWatermarkSheet : Sheet() {
    companion object {
        private const val TAG = "PrivacyWatermarkSheet"
    }

    /**
     * Latest image to keep: first the shown pre-effect bitmap, then each successful watermark
     * result; saveInternal pushes it and onResume rebuilds the texture from it.
     */
    private var savedBitmap: Bitmap? = null
    /**
     * Source for every addWatermark2 call. No result ever replaces it, so each style or text
     * change draws onto this same source rather than onto the previous output.
     */
    internal var previewBitmap: Bitmap? = null
    private var isPaused = false
    /**
     * Set by changeToPrivacyWatermark; if the pre-effect texture was not yet valid then,
     * onTextureUploaded starts the removal once a texture arrives.
     */
    private var pendingPrivacyWatermark = false
    /**
     * Guards removeWatermark. Nothing in this class clears it, so the remove-then-add path runs at
     * most once per sheet instance.
     */
    private var isAddingWatermark = false

    private val textureListener = object : EditorPhotoDataAdapter.SimpleOnEffectTextureListener() {

        override fun onPreEffectTextureChanged(gltexture: Texture?) {
            // Both bitmaps are refreshed on every pre-effect change, so later watermarking and
            // saving work on the current content.
            savedBitmap = getCurrentShowingBitmap(mAdapter.textureDrum.getPreEffectTexture())
            previewBitmap = getPreviewBitmap(false)
        }

        override fun onTextureUploaded(texture: Texture?) {
            if (pendingPrivacyWatermark) {
                removeWatermark()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        mAdapter.addOnEffectTextureListener(textureListener)
        // The loading dialog is dismissed later by hideLoading or updateTextureResult, depending
        // on how the watermark flow ends.
        mEditorBase.loadingHelper.showDialog(500L)
    }

    override fun onDestroyed() {
        super.onDestroyed()
        mAdapter.removeOnEffectTextureListener(textureListener)
        // The preview bitmap is owned by this sheet and is released here. The saved bitmap backs
        // the kept texture, so only the reference is dropped.
        savedBitmap = null
        BitmapUtils.recycleSilently(previewBitmap)
        hideLoading()
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        // Only after a pause: savedBitmap is wrapped in a new texture and set on both the view and
        // the post-effect slot, so the watermarked result is shown again.
        if (isPaused) {
            savedBitmap?.let {
                val texture = Texture(it)
                mPhotoView.texture = texture
                mAdapter.textureDrum.postEffectTexture = texture
            }
        }
    }

    /**
     * Left empty so leaving the sheet keeps the watermarked texture instead of restoring the
     * earlier one.
     */
    override fun restoreTextureWhenExit() {
        // do nothing
    }

    override fun saveInternal(listener: EditorBaseState.OnSavedListener?): Int {
        listener?.onPrepared()
        // Returns 0 when pushPreEffect accepts savedBitmap and 6 otherwise; both paths go through
        // dealAfterSave, which starts writing the file only on success.
        val ret = if (pushPreEffect(savedBitmap)) {
            dealAfterSave(listener, true)
            0
        } else {
            dealAfterSave(listener, false)
            6
        }
        return ret
    }

    private fun getImagePack(): WatermarkImagePack? {
        return mAdapter?.textureDrum?.imagePack as? WatermarkImagePack?
    }

    override fun hasModified(): Boolean {
        // The image counts as modified once its info carries privacy watermark params, whatever
        // the style or text.
        return getImagePack()?.info?.privacyWatermarkParams != null
    }

    internal fun setRecycleOriginPicture(recycle: Boolean) {
        mAdapter.setRecycleOriginPicture(recycle)
    }

    fun changeToPrivacyWatermark() {
        pendingPrivacyWatermark = true
        // With valid content the removal starts now; otherwise the pending flag lets
        // onTextureUploaded start it later.
        if (mAdapter?.textureDrum?.getPreEffectTexture()?.isContentValid == true) {
            removeWatermark()
        }
        (mEditorBase as? EditorPrivacyWatermarkState)?.removeStateChangeListener()
    }

    fun changePrivacyWatermarkStyle(styleIndex: Int) {
        // Out-of-range indexes are ignored without any redraw.
        if (styleIndex < 0 || styleIndex >= PrivacyWatermarkStyle.values().size) {
            return
        }
        var isNeedChangeStyle = true
        getImagePack()?.privacyWatermarkParams?.style?.let {
            // Choosing the style already in use skips the copy and the redraw.
            if (it.ordinal == styleIndex) {
                isNeedChangeStyle = false
            }
        }
        if (isNeedChangeStyle) {
            // If need change to new style, we should add watermark again
            getImagePack()?.info = getImagePack()?.info?.copy(
                privacyWatermarkParams = getImagePack()?.privacyWatermarkParams?.copy(
                    style = PrivacyWatermarkStyle.values()[styleIndex],
                    content = when (PrivacyWatermarkStyle.values()[styleIndex]) {
                        // Content follows the style: a fixed string resource for two styles, the
                        // stored customInfo for CUSTOM, and an empty string for any other.
                        PrivacyWatermarkStyle.APPLY_CERTIFICATE ->
                            context.resources.getString(R.string.picture_editor_privacy_watermark_for_certificate)
                        PrivacyWatermarkStyle.REGISTER ->
                            context.resources.getString(R.string.picture_editor_privacy_watermark_for_register)
                        PrivacyWatermarkStyle.CUSTOM ->
                            getImagePack()?.privacyWatermarkParams?.customInfo
                        else ->
                            ""
                    }
                )
            )
            addWatermark2()
        }
    }

    fun changePrivacyWatermarkCustomInfo(content: String?) {
        // Sets both fields, so switching back to CUSTOM later reuses this text as the content.
        getImagePack()?.info = getImagePack()?.info?.copy(
            privacyWatermarkParams = getImagePack()?.privacyWatermarkParams?.copy(
                content = content,
                customInfo = content
            )
        )
        addWatermark2()
    }

    fun onUIConfigChanged() {
        // 界面配置变化时将页面恢复到改变前状态
        (mEditorBase as? EditorPrivacyWatermarkState)?.restorePreviousOptions(
            params = getImagePack()?.info?.privacyWatermarkParams
        )
    }

    private fun removeWatermark() {
        if (isAddingWatermark) {
            return
        }
        isAddingWatermark = true

        // If a watermark exists, it is removed first. The callback then adds the privacy pattern
        // and redraws whatever the removal result was. Loading is hidden there only on failure,
        // because on success addWatermark2 is left to hide it.
        if (hasWatermark()) {
            val removeWatermarkRemoveCallback: (Boolean, String) -> Unit = { result: Boolean, message: String ->
                GLog.d(TAG, "remove watermark result:$result,msg:$message")
                getImagePack()?.addWatermark(WatermarkPattern.PATTERN_PRIVACY)
                addWatermark2()
                if (!result) {
                    hideLoading()
                }
            }
            val preEffectTexture = mAdapter.textureDrum.preEffectTexture
            val originBitmap = getCurrentShowingBitmap(preEffectTexture)
            if (!isWatermarkConditionValid(
                    "[removeWatermark]", preEffectTexture, originBitmap
                )
            ) {
                // Early failures go through the same callback, so the privacy watermark is still
                // drawn on the unchanged image.
                removeWatermarkRemoveCallback(false, "preEffectTexture or originBitmap is null")
                return
            }
            val params = getImagePack()?.watermarkParams
            if (params == null) {
                removeWatermarkRemoveCallback(false, "watermark params is null")
                return
            }
            val info = WatermarkInfo.Builder.setParams(params).create()
            mWatermarkProcessor.removeWatermarkAsync(
                originBitmap!!,
                info,
                getImagePack()?.captureBitmap
            ) { result ->
                removeWatermarkRemoveCallback(result.isSuccess, result.errorMsg ?: "")
            }
        } else {
            getImagePack()?.addWatermark(WatermarkPattern.PATTERN_PRIVACY)
            addWatermark2()
        }
    }

    private fun addWatermark2() {
        // Falls back to a fresh preview when none was cached; that fresh bitmap is not stored.
        val originBitmap = previewBitmap ?: getPreviewBitmap(false)
        val watermarkInfo = copyImagePackWatermarkInfo()
        // Obtaining the saved bitmap may fail. Determine whether to add the watermark based on whether the bitmap and watermarkInfo are null.
        // 获取保存的bitmap失败, 根据获取的bitmap和watermarkInfo是否为null, 判断是否添加水印
        if (originBitmap == null || watermarkInfo == null) {
            GLog.w(TAG, "addWatermark(): originBitmap or watermarkInfo is null")
            hideLoading()
            return
        }
        // On success the new bitmap becomes the view texture immediately, then becomes the
        // post-effect texture and savedBitmap through updateTextureResult.
        mWatermarkProcessor.addWatermarkAsync(originBitmap, watermarkInfo) { result ->
            if (result.isSuccess) {
                val newBitmap = result.bitmap
                val texture = Texture(newBitmap)
                mPhotoView.texture = texture
                updateTextureResult(result, this, true, newBitmap, texture)
            } else {
                hideLoading()
                // 若水印过大显示toast提示
                if (result.code == WatermarkCode.DRAW_BACKGROUND_EXCEED_LIMIT) {
                    GLog.d(TAG, "[addWatermark] bitmapHeightExceedLimit.")
                    AppScope.launch(Dispatchers.Main) {
                        ToastUtil.showShortToast(R.string.picture3d_ai_filter_toast_add_failed)
                    }
                }
            }
        }
    }

    /**
     * addWatermark2 passes this same sheet as editorAdapter and success as true, so the failure
     * branch is reached only by other callers.
     */
    internal fun updateTextureResult(
        result: WatermarkEditResult,
        editorAdapter: PrivacyWatermarkSheet,
        success: Boolean,
        newBitmap: Bitmap?,
        newTexture: Texture
    ) {
        if (success) {
            // A null result bitmap leaves savedBitmap unchanged, although the post-effect texture
            // is still replaced.
            result.bitmap?.let { editorAdapter.savedBitmap = it }
            editorAdapter.mAdapter.textureDrum.postEffectTexture = newTexture
            editorAdapter.mEditorBase.loadingHelper.hideDialog(0L, 450L)
            editorAdapter.updateOperationUI()
        } else {
            editorAdapter.hideLoading()
            GLog.e(TAG, "[addWatermark] updateTexture failed.")
        }
    }

    private fun hideLoading() {
        mEditorBase.loadingHelper.hideDialog(0L)
    }

    override fun dealAfterSave(listener: EditorBaseState.OnSavedListener?, success: Boolean) {
        if (success) {
            // mIsSaving records what the adapter's saveFile returns and is set only when success
            // is true.
            mIsSaving = mAdapter.saveFile(listener)
        }
        super.dealAfterSave(listener, success)
    }

    /**
     * No GL job builds textures here; they come from the watermark callbacks and onResume.
     */
    override fun generateTexture(gljobContext: GLESLoader.GLJobContext?) {
        // do nothing
    }
}
