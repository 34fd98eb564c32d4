/*
 * Exports the edited olive video through IOliveVideoEngine into a fixed temp file in the olive
 * save directory, and blocks run until the engine answers. A CountDownLatch of one joins the
 * asynchronous callback to the calling thread. onComplete(true) publishes the output path as
 * KEY_OLIVE_VIDEO_FILE_PATH in SaveData for later tasks, and onFailed raises a flag that run
 * checks after waking. A failed storage check, a timeout or a reported failure each throws
 * SaveTaskException.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.olive

import com.oplus.aiunit.vision.CommonUtils
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.business_lib.menuoperation.item.exportvideo.IExportVideoCallback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEngine
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.utils.OliveVideoEditUtils
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.SaveTaskException
import com.oplus.gallery.standard_lib.file.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

internal class ExportVideoToInternalDirTask(override val saveData: SaveData) : ISaveTask {
    override val name: String = TAG
    override fun run() {
        //数据准备
        val fileAbsolutePath = saveData.find<String>("KEY_FILE_PATH", TAG) ?: return
        val olivePlayer = saveData.find<IOliveVideoEngine>("KEY_OLIVE_VIDEO_ENGINE", TAG)
            ?: return
        // 此处开始异步
        val startTime = System.currentTimeMillis()
        // Either callback counts the latch down once, which wakes the await below.
        val countDownLatch = CountDownLatch(1)
        val exportFailed = AtomicBoolean(false)
        val dirPath = OliveVideoEditUtils.getSaveDir().absolutePath ?: return
        val targetFilePath = buildString {
            append(dirPath)
            append(File.separator)
            append("olive_video_tmp")
        }
        // Requires free space of twice the source file size before exporting. For example, a 10 MB
        // file needs 20 MB free, or the task fails with code 1 before any export starts.
        if (!StorageLimitHelper.hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE, File(fileAbsolutePath).length() * 2)) {
            throw SaveTaskException(1, "space not available!")
        }
        GLog.d(TAG, 5) { LogMessageBuilder.newLogBuilder("run, targetFilePath=").append(PathMask.mask(targetFilePath)).append('}').toString() }
        // The callback is registered before exportVideo is called, so a callback fired at once
        // still reaches the latch.
        olivePlayer.registerExportVideoCallback(object : IExportVideoCallback {
            override fun onComplete(isSuccess: Boolean) {
                if (isSuccess) {
                    // The stored path is built from the same directory and name as targetFilePath,
                    // so it points at the exported file.
                    saveData.data["KEY_OLIVE_VIDEO_FILE_PATH"] =
                        File(dirPath, "olive_video_tmp").absolutePath
                }
                GLog.d(TAG, 5) {
                    val builder = LogMessageBuilder.newLogBuilder("registerExportVideoCallback, onComplete success:")
                        .append(isSuccess).append(", costTime=")
                    CommonUtils.appendTime(startTime, builder)
                }
                countDownLatch.countDown()
            }

            override fun onFailed(success: Boolean) {
                // Records the failure and releases the waiting run, which then throws.
                exportFailed.set(true)
                countDownLatch.countDown()
            }

            override fun onProgress(progress: Int) {
            }
        })
        olivePlayer.exportVideo(targetFilePath)
        // Waits at most 5 seconds. A timeout or a reported failure ends the task with an exception.
        if (!countDownLatch.await(5, TimeUnit.SECONDS)) {
            throw SaveTaskException(3, "export video timeout")
        }
        if (exportFailed.get()) {
            throw SaveTaskException(3, "export video failed")
        }
    }

    companion object {
        private const val TAG = "ExportVideoToExternalDirTask"
    }
}
