/*
 * Keeps an olive photo's recorded motion-video length in step with the extension data appended
 * after it. Each commit or erase entry point first changes that data, then resolves a file path
 * (given directly, or read from a media uri via the _original_data column) and calls
 * refreshOliveVideoLength. That method measures the trailing bytes and rewrites the MotionPhoto
 * item length in the XMP.
 */
package com.oplus.gallery.foundation.fileaccess.extension

import android.content.Context
import android.database.Cursor
import android.net.Uri

import androidx.annotation.WorkerThread

import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.FileQueryHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.parseId
import com.oplus.gallery.olive_decoder.OLiveDecode
import com.oplus.gallery.olive_editor.OLiveEditor
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.io.File

object OliveFileExtenderContainerHelper {

    private const val TAG = "OliveFileExtenderHelper"

    @JvmStatic
    @WorkerThread
    fun commit(editor: FileExtendedContainer.Editor, uri: Uri): Boolean {
        // The length refresh runs only after a successful commit, because it measures the file as
        // the commit left it.
        if (!editor.commit()) {
            return false
        } else {
            // A uri that resolves to no path makes the call return false even though the commit
            // already succeeded.
            val path = getFilePathByUri(uri)
            val success = refreshOliveVideoLength(path ?: return false)
            GLog.d(TAG, "[commit] update olive length success: $success")
            return success
        }
    }

    @JvmStatic
    @WorkerThread
    fun commit(editor: FileExtendedContainer.Editor, path: String): Boolean {
        if (!editor.commit()) {
            GLog.w(TAG, "updateExtensionData failed.")
            return false
        } else {
            val success = refreshOliveVideoLength(path)
            GLog.d(TAG, "[updateExtensionData] update olive length success: $success")
            return success
        }
    }

    @JvmStatic
    @WorkerThread
    @Synchronized
    fun eraseExtensionData(context: Context, uri: Uri): Boolean {
        // The result reports the length refresh, not the erase itself.
        return if (FileExtendedContainer.eraseExtensionData(context, uri)) {
            val path = getFilePathByUri(uri) ?: return false
            refreshOliveVideoLength(path).also {
                GLog.d(TAG, "[eraseExtensionData] update olive length success $it.")
            }
        } else {
            GLog.w(TAG, "eraseExtensionData failed.")
            false
        }
    }

    @JvmStatic
    @WorkerThread
    @Synchronized
    fun eraseExtensionData(path: String): Boolean {
        return if (FileExtendedContainer.eraseExtensionData(path)) {
            refreshOliveVideoLength(path).also {
                GLog.d(TAG, "[eraseExtensionData] update olive length success $it.")
            }
        } else {
            GLog.w(TAG, "eraseExtensionData failed.")
            false
        }
    }

    private fun getFilePathByUri(uri: Uri): String? {
        val mediaId = uri.parseId()
        if (mediaId < 0) {
            GLog.w(TAG, "getFilePathByUri, uri is not media type,so cannot parseId")
            return null
        }
        try {
            // Only the first row is read. A null cursor is logged and any thrown error is caught,
            // and both end in null.
            getItemCursorByMediaId(arrayOf("_original_data"), mediaId)?.use {
                if (it.moveToFirst()) {
                    return it.getString(0)
                }
            } ?: run {
                GLog.e(TAG, "getFilePathByUri, getItemCursor failed!!!, mediaId = $mediaId, return null")
            }
        } catch (throwable: Throwable) {
            GLog.e(TAG, "getFilePathByUri, Exception: ", throwable)
        }
        GLog.d(TAG, 3) { "getFilePathByUri, path is null" }
        return null
    }

    @WorkerThread
    fun refreshOliveVideoLength(uri: Uri): Boolean {
        return refreshOliveVideoLength(getFilePathByUri(uri) ?: return false)
    }

    @WorkerThread
    fun refreshOliveVideoLength(path: String): Boolean {
        val decode = OLiveDecode.create(path)
        // Non-olive files need no length bookkeeping, so they count as success.
        if (!decode.isLivePhoto()) {
            return true
        }
        // extendDataLen counts the bytes past the images and the video's real length. A 1000-byte
        // file whose last image ends at 600, with realLength 300, gives 100. Without images the
        // video offset is used, and a failed decode or a missing video gives 0.
        val extendDataLen = decode.decode()?.run {
            val imageLen = images?.run { last().offset + last().size }
            microVideo?.run {
                val microVideoLen = File(path).length() - (realLength + (imageLen ?: offset))
                microVideoLen
            }
        } ?: 0L
        GLog.d(TAG, "extendDataLen: $extendDataLen")

        OLiveEditor.create(ContextGetter.context, path)?.run {
            getXmpData()?.apply {
                oLivePhotoVersion = 0x2
                containerItems?.find {
                    it.semantic == "MotionPhoto"
                }?.let {
                    // oLiveVideoLength holds the bare video length, taken from the item on the
                    // first refresh, so extensions never accumulate. Item 300, stored 0 and
                    // extension 100 give stored 300 and item 400; a later extension of 50 gives
                    // 350.
                    val originLen = oLiveVideoLength.toInt()
                    if (originLen == 0) {
                        oLiveVideoLength = it.length.toLong()
                    }
                    it.length = ((if (originLen == 0) it.length else originLen) + extendDataLen).toInt()
                    GLog.d(TAG, "handleOliveVideoLength: ${it.length} $oLiveVideoLength")
                }
            }?.let {
                return writeXmpData(it)
            }
        }

        return false
    }

    private fun getItemCursorByMediaId(projection: Array<String>?, mediaId: Long): Cursor? {
        val queryOperator = FileQueryHelper.createQueryBuilder(0, 0)
            .setProjection(projection)
            .setWhere("media_id = ?")
            .setWhereArgs(arrayOf("$mediaId"))
        return AiUnitUtils.commonQuery(queryOperator) as Cursor?
    }
}
