/*
 * Puts the file side of a parametric project in place under the app's edit/parametric/files
 * directory. It first makes sure the origin file is there, reusing the subpath of a valid existing
 * project or copying the file in. It then writes the content-edit bitmap as a new file, attaching
 * a gainmap, linear mask, metadata and an EXIF user comment when HDR content is supplied. A fresh
 * ParametricDataEntity gathers the subpaths of what was actually written and is published at the
 * end. Because the bitmap is recycled and cleared from saveData at the end of run, this task must
 * come after anything else that draws it.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.parametric

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.oplus.gallery.addon.graphics.OplusImageHdrWrapper
import com.oplus.gallery.addon.graphics.UltraHdrInfo
import com.oplus.gallery.addon.graphics.toGainmap
import com.oplus.gallery.business_lib.helper.BitmapSaveHelper
import com.oplus.gallery.business_lib.photoeditor.ParametricDataEntity
import com.oplus.gallery.business_lib.photoeditor.ParametricProjectDataHelper
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.portraitblur.FileExtendedDataDictionary
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.SaveTaskException
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageType
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import java.io.FileNotFoundException

/**
 * Copies the origin file / content-edit bitmap of a parametric project into the
 * project's private data directory and records the resulting subpaths on a new
 * [ParametricDataEntity].
 *
 * Input keys:
 * - `KEY_CONTEXT` — used to resolve app-internal data dirs and file providers.
 * - `KEY_ORIGIN_CONTENT_VALUES` — source of origin file path, mime type, tag flags.
 * - `KEY_DATA_SOURCE` — optional source uri (used when copying by uri).
 * - `KEY_COLOR_SPACE`, `KEY_QUALITY`, `KEY_CONTENT_EDIT_BITMAP` — content-edit bitmap params.
 * - `KEY_HDR_IMAGE_CONTENT_FOR_CONTENT_EDIT` — optional HDR content to write gainmap/LHDR info.
 *
 * Output key:
 * - `KEY_TARGET_PARAMETRIC_DATA` — built [ParametricDataEntity] containing only the subpaths this
 *   task populated.
 */
class CopyOriginalFileToDataDirTask(override val saveData: SaveData) : ISaveTask {
    companion object {
        private const val TAG = "CopyOriginalFileToDataDirTask"
    }

    override val name: String = TAG

    /**
     * One entity per task instance; a subpath whose file was not written keeps the entity's
     * default value.
     */
    private val targetEntity = ParametricDataEntity()

    override fun run() {
        val context = saveData.find<Context>("KEY_CONTEXT", TAG) ?: return
        val originContentValues = saveData.find<ContentValues>("KEY_ORIGIN_CONTENT_VALUES", TAG) ?: return
        val sourcePath = originContentValues.getAsString("_data") ?: return
        val dataSource = saveData.find<DataSource>("KEY_DATA_SOURCE", TAG)
        val uri = dataSource?.imageUri
        val outputColorSpace = saveData.find<ColorSpace>("KEY_COLOR_SPACE", TAG)
        // A missing quality falls back to 100 when the bitmap is encoded.
        val quality = saveData.find<Int>("KEY_QUALITY", TAG) ?: 100
        val bitmap = saveData.find<Bitmap>("KEY_CONTENT_EDIT_BITMAP", TAG)

        // Only the bit 0x1000000 is kept: tagflags 0x1000040 masks to 0x1000000 and triggers the
        // project lookup, while 0x40 masks to 0 and skips it. The lookup also needs a uri.
        val tagFlags = originContentValues.getAsInteger("tagflags").and(0x1000000)
        val oldParametricDataEntity = if (tagFlags == 0x1000000 && uri != null) {
            ParametricProjectDataHelper.queryProjectEntityByUri(uri)
        } else {
            null
        }
        GLog.d(TAG) {
            "[run] oldParametricDataEntity=$oldParametricDataEntity, originContentValues=$originContentValues"
        }
        // A valid existing project already holds the origin, so its subpath is reused and nothing
        // is copied.
        if (oldParametricDataEntity != null && oldParametricDataEntity.isValid()) {
            val originFileSubPath = oldParametricDataEntity.originFileSubPath
            GLog.d(TAG) { "[run] origin file already in project dir, originFileSubPath=$originFileSubPath" }
            targetEntity.originFileSubPath = originFileSubPath
        } else {
            // When the copy fails, originFileSubPath is left unset instead of failing the whole
            // task.
            val projectFilePath = copyFileToProjectDir(context, uri, sourcePath)
            if (projectFilePath != null) {
                targetEntity.originFileSubPath = FilePathUtils.getDataFileSubPath(projectFilePath)
            }
        }
        if (bitmap == null) {
            GLog.w("contentBitmap", "getOrLog: contentBitmap is null.")
        }
        if (bitmap != null) {
            GLog.d(TAG, 3) { "[saveContentEditFileToProjectDir] bitmap=$bitmap" }
            // The space check runs before any file is created, so a shortage throws without
            // leaving a partial content file.
            if (!StorageLimitHelper.isBitmapSpaceAvailable(bitmap)) {
                GLog.w(TAG, "[saveContentEditFileToProjectDir] space not available!")
                throw SaveTaskException(1, "space not available!")
            }
            // The name is timestamped and always ends in .jpg; the actual encoding follows the
            // mime type passed to saveBitmapToFile.
            val contentEditFile = File(
                File(context.filesDir.absolutePath, "edit/parametric/files"),
                "content_edit_${System.currentTimeMillis()}.jpg"
            )
            val mimeType = originContentValues.getAsString("mime_type")
            val ultraHdrContent =
                saveData.find<IHdrImageContent>("KEY_HDR_IMAGE_CONTENT_FOR_CONTENT_EDIT", TAG)
            // A gainmap is set on the bitmap only for UHDR content on Android U or later, and it
            // must be set before encoding so that the saved file includes it.
            if (ultraHdrContent != null && ApiLevelUtil.isAtLeastAndroidU() &&
                ultraHdrContent.metadata.hdrType == HdrImageType.UHDR
            ) {
                ultraHdrContent.metadata.metadata?.let { metadata ->
                    (metadata as? UltraHdrInfo)?.let {
                        val gainmap = it.toGainmap(ultraHdrContent.grayImage)
                        bitmap.gainmap = gainmap
                        GLog.d(TAG, 5) { "[run] gainmap set from content=$ultraHdrContent" }
                    }
                }
            }
            BitmapSaveHelper.saveBitmapToFile(bitmap, mimeType, outputColorSpace, quality, contentEditFile)
            // The subpath is recorded only if the encoded file really exists on disk.
            if (contentEditFile.exists()) {
                targetEntity.contentEditFileSubPath = FilePathUtils.getDataFileSubPath(contentEditFile.absolutePath)
            }
            // The provider uri is needed both for the LHDR container edit and for the EXIF write.
            // If it is null, both are skipped, but the subpath above is still kept.
            val contentUri = GalleryFileProvider.getUriFromFile(context, contentEditFile.absolutePath)
            if (contentUri == null) {
                GLog.w("[processLHDR] content uri is null", "getOrLog: [processLHDR] content uri is null is null.")
            }
            if (contentUri != null) {
                // For LHDR, the gray image becomes a linear mask buffer that is stored as
                // extension data inside the saved content file.
                if (ultraHdrContent != null && ultraHdrContent.metadata.hdrType == HdrImageType.LHDR) {
                    OplusImageHdrWrapper.alpha8BitmapToByteBuffer(ultraHdrContent.grayImage)?.let { linearMaskBuffer ->
                        FileExtendedContainer().use {
                            it.setDataSource(context, contentUri, OpenFileMode.MODE_READ_AND_WRITE)
                            val editor = it.editor() ?: run {
                                GLog.w(
                                    "[processLHDR] container editor is null",
                                    "getOrLog: [processLHDR] container editor is null is null."
                                )
                                // This leaves only the use block, which closes the container; the
                                // EXIF step below still runs.
                                return@use
                            }
                            editor.addExtensionData(FileExtendedDataDictionary.HDR_LINEAR_MASK.key, linearMaskBuffer)
                            (ultraHdrContent.metadata.metadata as? ByteArray)?.also { metaDataBuffer ->
                                editor.addExtensionData(FileExtendedDataDictionary.HDR_META_DATA.key, metaDataBuffer)
                                editor.setTag("wtmk")
                                editor.commit()
                            } ?: GLog.w(TAG) { "[processLHDR] hdr metadata is not a byte array, skip" }
                        }
                    }
                }
                if (ultraHdrContent != null) {
                    // This local shadows the outer tagFlags. LHDR gives 0x40000, so the comment
                    // becomes the fixed prefix plus 262144. UHDR gives 0x200000, or 2097152. Any
                    // other HDR type writes 0.
                    var tagFlags = 0
                    if (ultraHdrContent.metadata.hdrType == HdrImageType.LHDR) {
                        tagFlags = tagFlags or 0x40000
                    }
                    if (ultraHdrContent.metadata.hdrType == HdrImageType.UHDR) {
                        tagFlags = tagFlags or 0x200000
                    }
                    // An open failure is logged and turned into a null descriptor, which use
                    // accepts, and the null is then passed on to writeExif.
                    val fileDescriptor: ParcelFileDescriptor? = try {
                        context.contentResolver.openFileDescriptor(contentUri, OpenFileMode.MODE_READ_AND_WRITE.mode)
                    } catch (e: FileNotFoundException) {
                        GLog.w(TAG, "getFileDescriptorSafely, open fd fail:${e.message}")
                        null
                    }
                    fileDescriptor.use {
                        ExifUtils.ExifEntry().run {
                            GLog.d(TAG, 3) { "[run] write user comment, tagFlags=$tagFlags" }
                            setUserComment("Oplus_$tagFlags")
                            ExifUtils.writeExif(it?.fileDescriptor, this)
                        }
                    }
                }
            }
        }
        // This runs whether or not a bitmap was present, and clearing the key keeps later tasks
        // from seeing the recycled bitmap.
        BitmapUtils.recycleSilently(bitmap)
        saveData.data["KEY_CONTENT_EDIT_BITMAP"] = null
        GLog.d(TAG, 5) {
            "[run] newParametricDataEntity=$targetEntity"
        }
        saveData.data["KEY_TARGET_PARAMETRIC_DATA"] = targetEntity
    }

    /**
     * Returns the absolute path of the copy inside edit/parametric/files, or null for an empty
     * path or a failed copy. Lack of space throws SaveTaskException code 1 instead.
     */
    private fun copyFileToProjectDir(context: Context, uri: Uri?, originFilePath: String): String? {
        if (originFilePath.isEmpty()) {
            GLog.e(TAG) { "copyFileToProjectDir, originFilePath is empty: $originFilePath" }
            return null
        }
        if (!StorageLimitHelper.isFileSpaceAvailable(originFilePath)) {
            GLog.e(TAG, "copyFileToProjectDir, space not available, return")
            throw SaveTaskException(1, "space not available!")
        }
        val request = CopyFileRequest.Builder()
            .setSrcFile(File(originFilePath))
            .setTargetFile(
                File(
                    File(context.filesDir.absolutePath, "edit/parametric/files"),
                    "origin_${System.currentTimeMillis()}${
                        originFilePath.substring(
                            originFilePath.lastIndexOf(".").takeIf { it >= 0 } ?: originFilePath.length,
                            originFilePath.length
                        )
                    }",
                )
            )
            .setUri(uri)
            .setImage(true)
            .setCoverFile(true)
            .builder()
        val response = FileAccessManager.getInstance().copyFile(context, request)
        GLog.d(TAG) { "copyFileToProjectDir, response=$response" }
        // Only a successful response yields a path; the caller turns that path into the entity's
        // origin subpath.
        return if (response != null && response.isSuccess) {
            response.filePath
        } else {
            null
        }
    }
}
