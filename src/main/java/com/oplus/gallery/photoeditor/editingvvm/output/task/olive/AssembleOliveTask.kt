/*
 * Assembles an olive file in the temp file. The video stream, the primary photo time, the mime
 * type and the owner are taken from the source olive at dataSource.filePath and given to
 * OLiveCreator. The temp file is then reopened with OLiveEditor to trim the video to the thumbnail
 * item's start and end times. Any missing input, such as the data source path, context, olive
 * data, thumbnail item or temp file path, ends the task before either step runs. Failures in the
 * video step are only logged, and the trim step still runs afterwards.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.olive

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.olive_decoder.OLiveDecode
import com.oplus.gallery.olive_editor.OLiveCreator
import com.oplus.gallery.olive_editor.OLiveEditor
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSaveData
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.standard_lib.file.File
import java.util.concurrent.TimeUnit

private const val TAG = "AssembleOliveTask"
private const val KEY_DATA_SOURCE = "KEY_DATA_SOURCE"
private const val KEY_CONTEXT = "KEY_CONTEXT"
private const val KEY_OLIVE_DATA = "KEY_OLIVE_DATA"
/**
 * These keys must match the ones under which the producer of SaveData stored its values.
 */
private const val KEY_TEMP_FILE = "KEY_TEMP_FILE"

/**
 * 设置视频轨道
 */
class AssembleOliveTask(override val saveData: SaveData) : ISaveTask {
    override fun run() {
        val dataSource = saveData.find<DataSource>(KEY_DATA_SOURCE, TAG) ?: return
        val filePath = dataSource.filePath ?: return
        val context = saveData.find<Context>(KEY_CONTEXT, TAG) ?: return
        val oliveSaveData = saveData.find<OliveSaveData>(KEY_OLIVE_DATA, TAG) ?: return
        // The thumbnail item supplies the trim window in milliseconds.
        val thumbnailItem = oliveSaveData.thumbnailItem ?: return
        val tempFile = saveData.find<File>(KEY_TEMP_FILE, TAG) ?: return
        val tempFilePath = tempFile.absolutePath ?: return

        // set olive video
        OLiveCreator.create(context, tempFilePath)?.let { oliveCreator ->
            val oliveDecode = OLiveDecode.create(filePath)
            // A null result means the source could not be decoded as an olive, so the video step
            // is skipped after logging.
            val oLivePhoto = oliveDecode.decode()
            if (oLivePhoto == null) {
                GLog.e(TAG, 3) { "run srcOLivePhoto is null, assemble olive failed." }
            } else {
                // The stream is closed by use once setVideoData returns.
                val videoIns = oliveDecode.getVideoStream()
                if (videoIns == null) {
                    GLog.e(TAG, 3) { "run videoIns is null, assemble olive failed." }
                } else videoIns.use {
                    // The primary photo time is passed along with the video so that the still
                    // frame's position in the clip carries over.
                    val photoLivePhotoTimeInUs = oLivePhoto.primaryPhotoTimeInUs
                    val mineType = oLivePhoto.microVideo?.mime
                    if (mineType == null) {
                        GLog.e(TAG, 3) { "run mineType is null, assemble olive failed." }
                    } else {
                        // The owner falls back to "oplus" when the source records none.
                        val oLivePhotoOwner = oLivePhoto.oLivePhotoOwner ?: "oplus"
                        oliveCreator.setVideoData(videoIns, photoLivePhotoTimeInUs, mineType, oLivePhotoOwner)
                    }
                }
            }
        }

        // set editor
        val resultClip = OLiveEditor.create(context, tempFilePath)?.run {
            // set video trim range
            setVideoTrimRange(
                TimeUnit.MILLISECONDS.toMicros(thumbnailItem.startMs),
                TimeUnit.MILLISECONDS.toMicros(thumbnailItem.endMs)
            )
        }
        // With startMs 500 and endMs 2500, the trim range passed is 500000 to 2500000 µs.
        // resultClip is whatever setVideoTrimRange returns, or null if the editor could not be
        // created, and it is only logged.
        GLog.d(TAG, 5) { "<run>, resultClip=$resultClip" }
    }

    override val name: String = "AssembleOliveTask"
}
