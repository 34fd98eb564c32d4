/*
 * Adds HDR extras to a saved edit in a way that depends on the drawable's type. For UHDR on
 * Android U and later, prepare attaches a gainmap built from the gray image and the UltraHdrInfo
 * metadata to targetBitmap, and writeExtendData has nothing more to add. For LHDR, prepare does
 * nothing and writeExtendData stores the gray image and byte-array metadata as extension entries
 * in the written file.
 */
package com.oplus.gallery.pictureeditorpage.hdrimage

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.oplus.aiunit.vision.LogSkipEditorCommit
import com.oplus.aiunit.vision.SkipCommitLog
import com.oplus.gallery.addon.graphics.OplusImageHdrWrapper
import com.oplus.gallery.addon.graphics.UltraHdrInfo
import com.oplus.gallery.addon.graphics.toGainmap
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.portraitblur.FileExtendedDataDictionary
import com.oplus.gallery.pictureeditorpage.frame.task.IExtendDataWriter
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageType

/**
 * Writes the HDR extend data (gray image and metadata) of [hdrDrawable] into the saved image.
 */
internal class HdrImageExtendDataWriter(
    private val context: Context,
    private val targetBitmap: Bitmap?,
    private val hdrDrawable: HdrImageDrawable,
) : IExtendDataWriter {
    override fun getExtendDataTagFlags(): Int {
        return hdrDrawable.type.tagFlag
    }

    override fun prepare(): Boolean {
        return when (hdrDrawable.type) {
            HdrImageType.LHDR -> true
            HdrImageType.UHDR -> {
                if (ApiLevelUtil.isAtLeastAndroidU()) {
                    // Bitmap.setGainmap returns Unit, so the let result is non-null whenever the
                    // metadata is UltraHdrInfo. False therefore means a missing bitmap or metadata
                    // of another kind.
                    targetBitmap != null && (hdrDrawable.metadata.metadata as? UltraHdrInfo)?.let { metadata ->
                        targetBitmap.setGainmap(metadata.toGainmap(hdrDrawable.grayImage))
                    } != null
                } else {
                    // Below Android U no gainmap is attached, yet preparation still reports
                    // success.
                    true
                }
            }
        }
    }

    override fun getNeedStorageSpace(): Int {
        // The estimate is the metadata size plus the gray bitmap's allocation. For a 1000x750
        // ALPHA_8 gray image, that is about 750000 bytes plus the metadata.
        return hdrDrawable.metadata.size() + hdrDrawable.grayImage.allocationByteCount
    }

    override fun writeExtendData(fileUri: Uri): Boolean {
        return when (hdrDrawable.type) {
            HdrImageType.LHDR -> {
                writeLHdrExtendData(fileUri)
            }
            HdrImageType.UHDR -> {
                // Nothing is written to the file here; the UHDR data travels only in the gainmap
                // that prepare set on targetBitmap.
                true
            }
        }
    }

    /**
     * A failed ALPHA_8 conversion returns false before any file is opened, and use closes the
     * container on every path after that.
     */
    private fun writeLHdrExtendData(fileUri: Uri): Boolean =
        OplusImageHdrWrapper.alpha8BitmapToByteBuffer(hdrDrawable.grayImage)?.let { grayImage ->
            FileExtendedContainer().use { fileExtendedContainer ->
                fileExtendedContainer.setDataSource(context, fileUri, OpenFileMode.MODE_READ_AND_WRITE)
                fileExtendedContainer.editor()?.let { editor ->
                    editor.addExtensionData(
                        FileExtendedDataDictionary.HDR_LINEAR_MASK.key,
                        grayImage
                    )
                    (hdrDrawable.metadata.metadata as? ByteArray)?.let { metaData ->
                        editor.addExtensionData(
                            FileExtendedDataDictionary.HDR_META_DATA.key,
                            metaData
                        )
                        // The commit happens only after both the mask entry and the metadata entry
                        // were added.
                        editor.commit()
                        true
                    } ?: let {
                        // The mask entry was added but is not committed, and false is returned.
                        GLog.w(TAG) { SkipCommitLog.invoke() }
                        false
                    }
                } ?: let {
                    GLog.w(TAG) { LogSkipEditorCommit.invoke() }
                    false
                }
            }
        } ?: false

    companion object {
        private const val TAG = "HdrImageExtendDataWriter"
    }
}
