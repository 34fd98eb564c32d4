/*
 * Edits the cover frame of an olive photo on top of the shared editor state. initialize reads the
 * OLIVE_PHOTO entry from the adapter's texture drum and loads the olive UI controller with the
 * source path, URI, photo, decoder, cover times and cover bitmaps. Long presses and releases are
 * passed to that controller. hasModified compares the stored cover time with the controller's
 * time. saveInternal records the edit for tracking, copies the chosen cover bitmap, writes the new
 * cover time back into the drum entry, and shows the bitmap as a texture before reporting through
 * dealAfterSave.
 */
package com.oplus.gallery.pictureeditorpage.app.olive

import android.view.MotionEvent
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.olive.data.OLiveCacheEntry
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.frame.data.EditCacheType
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader

class OliveSheet : Sheet() {

    init {
        mShowPreview = true
    }

    override fun initialize(
        toolbar: PictureContext?,
        photoView: PhotoEditorView?,
        editorBase: EditorBaseState?,
        dataAdapter: EditorPhotoDataAdapter?
    ) {
        super.initialize(toolbar, photoView, editorBase, dataAdapter)

        // The entry may be missing. In that case the photo and decoder become null and both times
        // fall back to 0.
        val postEntry = dataAdapter?.textureDrum?.getPostExtendResource(EditCacheType.OLIVE_PHOTO)
                as? OLiveCacheEntry
        GLog.d(sheetTag, "[initialize] postEntry[$postEntry]")

        val oliveUIController: EditorOliveUIController? =
            mEditorBase.uiController as? EditorOliveUIController
        oliveUIController?.apply {
            dataAdapter?.dataSourcePath?.let {
                filePath = it
            }
            dataAdapter?.dataSourceUri?.let {
                mediaUri = it
            }
            olivePhoto = postEntry?.olivePhoto
            oliveDecode = postEntry?.oliveDecode
            // The cover time is already in milliseconds, while the fallback below is in
            // microseconds and is divided by 1000. For example, a primary time of 1,500,000 us
            // gives 1500 ms; a primary of -1 with a cover of 2,000,000 us gives 2000 ms.
            coverPhotoTimeMs = postEntry?.coverTimeMs ?: 0
            // primary photo time, or the cover time when it is unset (-1)
            originalPhotoTimeMs = ((postEntry?.olivePhoto?.primaryPhotoTimeInUs?.takeIf { it != -1L }
                ?: postEntry?.olivePhoto?.coverTimeInUs) ?: 0L) / 1000

            coverBitmap = getPreviewBitmap(true)
            // The original cover is copied only when the current cover sits at the original photo
            // time. Otherwise originalCoverBitmap keeps whatever value the controller already had,
            // which saveInternal may later read.
            if (coverPhotoTimeMs == originalPhotoTimeMs) {
                originalCoverBitmap = coverBitmap?.let {
                    val config = it.config
                    val isMutable = it.isMutable
                    coverBitmap!!.copy(config, isMutable)
                }
            }
        }
    }

    /**
     * No texture is generated here; saveInternal builds the texture from the cover bitmap instead.
     */
    override fun generateTexture(glJobContext: GLESLoader.GLJobContext?) {
    }

    override fun getSheetTag(): String = TAG

    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        GLog.d(sheetTag, "[onLongPress] start. action: ${e.action}")
        (mEditorBase.uiController as? EditorOliveUIController)?.also {
            it.playVideoIfNeed(e.x.toInt(), e.y.toInt())
        }
    }

    override fun onUpOrCancel(e: MotionEvent?): Boolean {
        GLog.d(sheetTag, "[onUpOrCancel] start. action: ${e?.action}")
        // Returns true only when the controller is an EditorOliveUIController, that is, when the
        // release was handed to its animator.
        return (mEditorBase.uiController as? EditorOliveUIController)?.also {
            it.startSelectMoveAnimator()
        } != null
    }

    override fun updateOperationUI() {
        // not use in olive
    }

    override fun hasModified(): Boolean {
        return isCoverModified()
    }

    /**
     * @return true if the cover's time has changed.
     */
    fun isCoverModified(): Boolean {
        // Returns false when either time is unknown. For example, stored 1200 and current 1500
        // gives true, while 1200 and 1200 gives false.
        val postEntry = mAdapter?.textureDrum?.getPostExtendResource(EditCacheType.OLIVE_PHOTO)
                as? OLiveCacheEntry
        val oldTimeMs = postEntry?.coverTimeMs
        val newTimeMs = (mEditorBase.uiController as? EditorOliveUIController)?.coverPhotoTimeMs
        GLog.d(sheetTag, "[hasModified] oldTimeMs: $oldTimeMs, newTimeMs: $newTimeMs")
        return oldTimeMs != null && newTimeMs != null && oldTimeMs != newTimeMs
    }

    override fun saveInternal(listener: EditorBaseState.OnSavedListener?): Int {
        // Tracking runs before the entry's cover time is overwritten below, so isCoverModified
        // still compares the old time with the new one.
        trackOLiveEditAction()

        val bitmapResult = (mEditorBase.uiController as? EditorOliveUIController)?.run {
            // When the original cover is restored, originalCoverBitmap is used. If initialize left
            // it null, the save fails with result 2.
            val coverBitmapResult = if (!isRestoredOriginalCover()) {
                GLog.d(sheetTag, "[copyCoverBitmap] changed cover, use new cover")
                coverBitmap
            } else {
                GLog.d(sheetTag, "[copyCoverBitmap] restored cover, use original cover")
                originalCoverBitmap
            }
            if (coverBitmapResult == null || coverBitmapResult.isRecycled) {
                null
            } else {
                val config = coverBitmapResult.config
                val isMutable = coverBitmapResult.isMutable
                // The copy gives the texture its own bitmap, separate from the controller's
                // bitmap, which may later be recycled.
                coverBitmapResult.copy(config, isMutable)
            }
        }

        val result = bitmapResult?.also { bitmap ->
            val postEntry = (mAdapter.textureDrum.getPostExtendResource(EditCacheType.OLIVE_PHOTO)
                    as? OLiveCacheEntry) ?: run {
                // A fresh entry is created when the drum has none, so the cover time is still
                // saved.
                OLiveCacheEntry()
            }

            (mEditorBase.uiController as? EditorOliveUIController)?.run {
                postEntry.olivePhoto = olivePhoto
                postEntry.coverTimeMs = coverPhotoTimeMs
                // The old value is removed before the updated entry is added back under the same
                // key.
                mAdapter.textureDrum.deleteExtendSourceValue(EditCacheType.OLIVE_PHOTO)
                mAdapter.textureDrum.addPostExtendResource(EditCacheType.OLIVE_PHOTO, postEntry)

                GLog.d(sheetTag, "[updateOliveEntry] postEntry[$postEntry]")
            }

            // The same texture becomes both the view's image and the drum's pre-effect texture.
            // The success callback fires only once updateTexture finishes.
            val result = Texture(bitmap)
            mPhotoView.setTexture(result)
            mAdapter.textureDrum.setPreEffectTexture(result)

            updateTexture(result) {
                dealAfterSave(listener, true)
            }
        }

        // Returns 0 when the save is under way and 2 when no usable bitmap exists. In the failure
        // case the listener is told right away with false.
        return if (result == null) {
            GLog.w(sheetTag, "[saveInternal] bitmap is null, save failed")
            dealAfterSave(listener, false)
            2
        }
        else 0
    }

    /**
     * Builds a bit mask of the edit kinds. When both the cover and the crop apply, the value is
     * 0x4 | 0x8 = 12.
     */
    class OperationTypeCalculator {
        var mOperationTypeFlag = 0

        companion object {
            /** bit 2: cover was changed */
            const val TYPE_COVER = 0x4
            /** bit 3: video was cropped */
            const val TYPE_CROP = 0x8
        }
    }

    fun trackOLiveEditAction() {
        (mEditorBase.uiController as? EditorOliveUIController)?.also {
            val resultMap = ExtraMap()
            val calculator = OperationTypeCalculator()

            // bit 2: cover was changed
            if (isCoverModified()) {
                calculator.mOperationTypeFlag =
                    calculator.mOperationTypeFlag or OperationTypeCalculator.TYPE_COVER
            }

            // bit 3: video was cropped
            val microVideo = (mEditorBase.uiController as? EditorOliveUIController)?.olivePhoto?.microVideo
            // The second value holds videoEndUs despite its name. Missing fields become -1 and a
            // missing video gives (0, 0), so neither passes the check below. For example, start 0
            // and end 3,000,000 sets the crop bit.
            val (startTimeUs, newTimeMs) = microVideo?.let { video ->
                (video.videoStartUs ?: -1L) to (video.videoEndUs ?: -1L)
            } ?: (0L to 0L)
            GLog.d(sheetTag, "[isCroppedVideo] startTimeUs: $startTimeUs, newTimeMs: $newTimeMs")

            if (startTimeUs >= 0 && newTimeMs > 0 && startTimeUs < newTimeMs) {
                calculator.mOperationTypeFlag =
                    calculator.mOperationTypeFlag or OperationTypeCalculator.TYPE_CROP
            }

            resultMap.putLong("operation_type", calculator.mOperationTypeFlag.toLong())
            // cover_status is 0 when the original cover was restored and 1 otherwise.
            if (it.isRestoredOriginalCover()) {
                resultMap.putInt("cover_status", 0)
            } else {
                resultMap.putInt("cover_status", 1)
            }

            PictureEditTrackHelper.trackOLiveEditAction(resultMap)
        }
    }

    companion object {
        private const val TAG = "OliveSheet"
    }
}
