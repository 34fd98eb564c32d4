/*
 * Writes extension data into the temporary output file through a fixed chain of sub-tasks that
 * share one SaveData. The outer task builds the list once at construction and runs its entries in
 * order. Those entries write an extension tag, then the LHDR gray mask and metadata, then
 * parametric, watermark and image-quality-enhance data. The two nested tasks read the temp file
 * URI and context from SaveData and open the file through FileExtendedContainer in read-write
 * mode. Each commits its edits through that container's editor and returns early when an entry or
 * the editor is missing.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.common

import android.content.Context
import android.net.Uri
import android.system.Os
import android.system.OsConstants

import com.oplus.gallery.addon.graphics.OplusImageHdrWrapper
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.portraitblur.FileExtendedDataDictionary
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.imagequalityenhance.SaveImageQualityEnhanceExtendTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.parametric.ParametricSaveExtendDataTask
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageType
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent

import java.util.LinkedList

internal class SaveExtendDataTask(
    override val saveData: SaveData
) : ISaveTask {

    companion object {
        private const val TAG = "SaveExtendDataTask"
    }

    override val name: String = TAG

    /**
     * List order is the order of writes to the same temp file. Every sub-task gets the same
     * SaveData instance, so entries added by earlier tasks are visible to later ones.
     */
    private val tasks = LinkedList<ISaveTask>().apply {
        add(SaveExtendTagTask(saveData))
        add(SaveLhdrTask(saveData))
        add(ParametricSaveExtendDataTask(saveData))
        add(SaveWaterMarkTask(saveData))
        add(SaveImageQualityEnhanceExtendTask(saveData))
    }

    /**
     * Sub-tasks run one after another on the caller's thread, and an exception from one stops all
     * that follow.
     */
    override fun run() {
        for (task in tasks) {
            task.run()
        }
    }

    /**
     * Marks the temp file with a fixed extension tag.
     */
    internal class SaveExtendTagTask(
        override val saveData: SaveData
    ) : ISaveTask {

        companion object {
            private const val TAG = "SaveExtendTagTask"
        }

        override val name: String = TAG

        /**
         * use closes the container on every exit, including the early return when no editor is
         * available; in that case nothing is committed.
         */
        private fun writeExtendData(uri: Uri, context: Context) {
            FileExtendedContainer().use {
                it.setDataSource(context, uri, OpenFileMode.MODE_READ_AND_WRITE)
                val editor = it.editor()
                if (editor == null) {
                    GLog.w(TAG) { "[writeExtendData] skip commit editor , cause editor is null" }
                    return
                } else {
                    editor.setTag("jxrs")
                    editor.commit()
                }
            }
        }

        override fun run() {
            // A missing URI or context skips only this sub-task; the outer loop continues with the
            // next.
            val tempFileUri = saveData.find("KEY_TEMP_FILE_URI", TAG) as Uri? ?: return
            val context = saveData.find("KEY_CONTEXT", TAG) as Context? ?: return
            writeExtendData(tempFileUri, context)
        }
    }

    /**
     * Stores the LHDR gray image and its metadata as extension data of the temp file. It does
     * nothing for other HDR types, or when SaveData has no HDR content.
     */
    internal class SaveLhdrTask(
        override val saveData: SaveData
    ) : ISaveTask {

        companion object {
            private const val TAG = "SaveLhdrTask"
        }

        override val name: String = TAG

        override fun run() {
            val tempFileUri = saveData.find("KEY_TEMP_FILE_URI", TAG) as Uri? ?: return
            val context = saveData.find("KEY_CONTEXT", TAG) as Context? ?: return
            val hdrImageContent =
                saveData.find("KEY_HDR_IMAGE_CONTENT", TAG) as IHdrImageContent? ?: return

            if (hdrImageContent.metadata.hdrType == HdrImageType.LHDR) {
                val contentResolver = context.contentResolver
                if (contentResolver != null) {
                    contentResolver.openFileDescriptor(tempFileUri, "r")?.use {
                        Os.lseek(it.fileDescriptor, 0, OsConstants.SEEK_SET)
                    }
                }
                // A null buffer from converting the gray image skips every extension write for
                // this sub-task.
                val byteBuffer =
                    OplusImageHdrWrapper.alpha8BitmapToByteBuffer(hdrImageContent.grayImage)
                if (byteBuffer != null) {
                    // The container is closed by use on every path, including the early return and
                    // the branch that skips commit.
                    FileExtendedContainer().use {
                        it.setDataSource(context, tempFileUri, OpenFileMode.MODE_READ_AND_WRITE)
                        val editor = it.editor()
                        if (editor == null) {
                            GLog.w(TAG) { "[writeExtendData] skip commit editor , cause editor is null" }
                            return
                        } else {
                            editor.addExtensionData(
                                FileExtendedDataDictionary.HDR_LINEAR_MASK.key,
                                byteBuffer
                            )
                        }
                        val lhdrMeta = hdrImageContent.metadata.metadata
                        // The mask added above is committed only together with metadata that is a
                        // ByteArray; otherwise the editor is left uncommitted, so the mask is not
                        // committed either.
                        if (lhdrMeta is ByteArray) {
                            editor.addExtensionData(
                                FileExtendedDataDictionary.HDR_META_DATA.key,
                                lhdrMeta
                            )
                            editor.commit()
                        } else {
                            GLog.w(TAG) { "[writeExtendData] skip commit editor, cause metadata is not a byte array" }
                        }
                    }
                }
            }
        }
    }
}
