/*
 * Changes the cover frame and video trim range of an existing olive file in place, using the
 * thumbnail item chosen in OliveSaveData, without rebuilding the file. Missing keys or a missing
 * thumbnail item end run quietly. A thumbnail without a bitmap, a missing save file or an editor
 * that cannot be created throws SaveTaskException. The new cover is stored back as
 * KEY_EFFECT_BITMAP for tasks that read it later.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.olive

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.olive_editor.OLiveEditor
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSaveData
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.SaveTaskException
import com.oplus.gallery.standard_lib.file.File
import java.util.concurrent.TimeUnit

internal class ModifyCoverTask(override val saveData: SaveData) : ISaveTask {
    override val name: String = TAG
    override fun run() {
        // 数据准备
        val context = saveData.find<Context>("KEY_CONTEXT", TAG) ?: return
        val resultUri = saveData.find<Uri>("KEY_RESULT_URI", TAG) ?: return
        val targetContentValues =
            saveData.find<ContentValues>("KEY_TARGET_CONTENT_VALUES", TAG) ?: return
        val saveFile = saveData.find<File>("KEY_SAVE_FILE", TAG) ?: return
        val oliveData = saveData.find<OliveSaveData>("KEY_OLIVE_DATA", TAG) ?: return
        // With no thumbnail item, the cover was not changed, so there is nothing to edit.
        val thumbnailItem = oliveData.thumbnailItem ?: return
        val bitmap = thumbnailItem.bitmap ?: throw SaveTaskException(
            3,
            "modify cover but bitmap null!"
        )
        if (!saveFile.exists()) {
            throw SaveTaskException(3, "modify cover but file not exist!")
        }

        // The media row is updated before the file itself is edited.
        context.contentResolver.update(resultUri, targetContentValues, null, null)

        val oliveEditor = OLiveEditor.create(context, saveFile.absolutePath)
            ?: throw SaveTaskException(3, "modify cover but oliveEditor null!")
        // Milliseconds are converted to microseconds, so a timeMs of 2000 becomes 2_000_000. The
        // results of setCover and setVideoTrimRange are only logged, never checked.
        val setCoverResult =
            oliveEditor.setCover(bitmap, TimeUnit.MILLISECONDS.toMicros(thumbnailItem.timeMs))
        val setResultClip = oliveEditor.setVideoTrimRange(
            TimeUnit.MILLISECONDS.toMicros(thumbnailItem.startMs),
            TimeUnit.MILLISECONDS.toMicros(thumbnailItem.endMs)
        )
        saveData.data["KEY_EFFECT_BITMAP"] = bitmap
        GLog.d(TAG, "run, setCoverResult$setCoverResult" + "setResultClip$setResultClip")
    }

    companion object {
        private const val TAG = "ModifyCoverTask"
    }
}
