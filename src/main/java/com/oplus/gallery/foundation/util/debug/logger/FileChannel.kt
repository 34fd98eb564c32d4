/*
 * Writes log lines to text files on one background handler thread, pausing for a while after file
 * errors. Each level method formats a line on the caller's thread and posts it as a write message.
 * The handler's callback alone opens, rolls over, closes and trims the files, so currentWriter,
 * currentFile and state change only on that thread. After every post, a close is rescheduled to
 * run once no log has arrived for 5 s. The next write after a close starts a new timestamped file.
 */
package com.oplus.gallery.foundation.util.debug.logger

import android.os.Handler
import android.os.Message
import android.os.Process
import android.text.TextUtils
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.oplus.aiunit.vision.HandlerThreadUtils
import com.oplus.gallery.foundation.util.file.FileUtil
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Arrays
import java.util.Comparator

/**
 * 日志通路，存储到文件
 */
class FileChannel(private val fileDir: String): IChannel {

    /**
     * Checked on the caller's thread before anything is built, so while false msgBlock is never
     * run and nothing is posted.
     */
    override var canPrint: Boolean = true
    // 通路状态，写文件异常时暂停写入，稍后恢复
    private var state = ChannelState.NORMAL
    // 时间格式化
    private val messageTimeFormatter = DateTimeFormatter.ofPattern("MM-dd HH:mm:ss.SSSSSS")
    /**
     * Names files by creation time plus TXT_SUFFIX.
     */
    private val fileNameFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss.SSS")
    // 进程 id
    private val processId = Process.myPid().toString()

    // 异步执行句柄
    @VisibleForTesting
    val handler by lazy {
        // The lazy block runs on first use, so the "file-logger" thread starts only when the first
        // line is logged.
        val thread = HandlerThreadUtils.startHandlerThread("file-logger")
        // Messages are handled on the logger thread by WriteMessageCallback, one at a time in
        // posting order.
        Handler(thread.looper, WriteMessageCallback())
    }

    // 当前写入文件流句柄
    private var currentWriter: BufferedWriter? = null
    // 当前写入的文件
    private var currentFile: File? = null

    // 入队日志信息（异步执行）
    private fun enqueueLog(level: String?, tag: String?, throwable: Throwable?, msgBlock: () -> String) {
        // The line has the form "time pid tid level tag: text", built on the caller's thread, so
        // the tid is the caller's. A throwable adds its message and first stack frame straight
        // after the text, with no separator.
        val message = StringBuffer(LocalDateTime.now().format(messageTimeFormatter))
            .append(" ").append(processId)
            .append(" ").append(Process.myTid())
            .append(" ").append(level)
            .append(" ").append(tag)
            .append(":").append(" ")
            .append(msgBlock()).append(throwable?.run { "${this.message} ${stackTrace.getOrNull(0)}" } ?: "")
            .toString()
        val messageToWrite = Message.obtain(handler, WRITE_FILE_MESSAGE, message)
        messageToWrite.sendToTarget()
        // Cancels any pending close and posts a new one, so the file stays open while lines keep
        // coming and is flushed and closed 5000 ms after the last one.
        handler.removeMessages(CLOSE_FILE_MESSAGE)
        handler.sendEmptyMessageDelayed(CLOSE_FILE_MESSAGE, WRITE_FILE_IDLE_TIME)
    }

    /**
     * v, d, i, w and e differ only in the level letter passed to enqueueLog.
     */
    override fun v(tag: String?, throwable: Throwable?, msgBlock: () -> String) {
        if (!canPrint) return
        enqueueLog("V", tag, throwable, msgBlock)
    }

    override fun d(tag: String?, throwable: Throwable?, msgBlock: () -> String) {
        if (!canPrint) return
        enqueueLog("D", tag, throwable, msgBlock)
    }

    override fun i(tag: String?, throwable: Throwable?, msgBlock: () -> String) {
        if (!canPrint) return
        enqueueLog("I", tag, throwable, msgBlock)
    }

    override fun w(tag: String?, throwable: Throwable?, msgBlock: () -> String) {
        if (!canPrint) return
        enqueueLog("W", tag, throwable, msgBlock)
    }

    override fun e(tag: String?, throwable: Throwable?, msgBlock: () -> String) {
        if (!canPrint) return
        enqueueLog("E", tag, throwable, msgBlock)
    }

    // 文件名去掉后缀
    private fun stripTxtSuffix(name: String?): String {
        // Keeps the text before the first ".txt", so "a.txt" gives "a"; a null or empty name gives
        // "".
        return if (TextUtils.isEmpty(name)) "" else name?.split(TXT_SUFFIX)?.get(0) ?: ""
    }

    // 日志文件超设定值进行删除操作
    private fun trimFiles(isForceDelete: Boolean) {
        // Returns without deleting anything when currentFile is null or its directory cannot be
        // listed.
        val parentFileList = currentFile?.parent?.let { File(it).listFiles() } ?: return
        // Sorts newest first, so index 0 is the most recently modified file.
        Arrays.sort(parentFileList, FileModifiedComparator())
        Log.d(TAG, "trimFiles before delete isForceDelete = $isForceDelete files size = ${parentFileList.size}")
        // Keeps the nine newest files; with 12 files, indices 9 to 11 are deleted. A forced call
        // also deletes the last entry, which is the oldest, so 5 files drop to 4.
        parentFileList.forEachIndexed { index, file ->
            if (index >= MAX_LOG_FILES_NUMBER || (isForceDelete && index == parentFileList.size - 1)) {
                Log.w(TAG, "[trimFiles] " + LOG_DELETE_LOG + stripTxtSuffix(file.name))
                file.delete()
            }
        }
        Log.d(TAG, "trimFiles after delete files size = ${parentFileList.size}")
    }

    /**
     * ERROR makes write messages be discarded until an unlock message sets NORMAL again.
     */
    enum class ChannelState {
        ERROR,
        NORMAL
    }

    private inner class WriteMessageCallback: Handler.Callback {

        // 在日志线程中处理写入、关闭文件及恢复写入的消息
        override fun handleMessage(msg: Message): Boolean {
            // Unknown message codes are consumed and ignored.
            return when (msg.what) {
                WRITE_FILE_MESSAGE -> {
                    val message = msg.obj as String
                    if (state != ChannelState.ERROR) {
                        // Opens a new file when none is open or the current one is over 52,428,800
                        // bytes. A close has set currentFile to null, so the first line after a 5
                        // s pause also gets a new file.
                        if (currentFile == null || currentFile?.length()!! > MAX_LOG_FILE_SIZE) {
                            val name = "${LocalDateTime.now().format(fileNameFormatter)}${TXT_SUFFIX}"
                            try {
                                trimFiles(isForceDelete = false)
                                val externalCacheDir = ContextGetter.context.externalCacheDir
                                // Gives "<externalCacheDir>/Log/<fileDir>"; if the external cache
                                // dir is null, the path becomes "/<fileDir>".
                                val logCacheFilePath =
                                    "${externalCacheDir?.absolutePath?.run { "$this${File.separator}Log" } ?: ""}${File.separator}${fileDir}"
                                currentFile = FileUtil.createNewFile(logCacheFilePath, name)
                                // The old writer is closed only after the new file exists, then
                                // replaced.
                                IOUtils.closeQuietly(currentWriter)
                                // Opens in append mode with a 1 MiB buffer, so lines reach the
                                // file only when the buffer fills or on flush at close.
                                currentWriter = BufferedWriter(FileWriter(currentFile, true), BUFFER_SIZE)
                            } catch (e: Throwable) {
                                IOUtils.closeQuietly(currentWriter)
                                // Schedules the resume first, then enters ERROR: for the next 5 s,
                                // write messages drop their lines rather than queue them. The
                                // forced trim removes the oldest file.
                                handler.sendEmptyMessageDelayed(UNLOCK_FILE_OPERATOR_MESSAGE, WRITE_FILE_IDLE_TIME)
                                state = ChannelState.ERROR
                                trimFiles(isForceDelete = true)
                                Log.e(TAG, " [operateFileAndWriterIfNeed]  errorMsg : ${e.message}")
                            }
                        }
                        try {
                            if (currentWriter == null) {
                                Log.w(TAG, "[writeToFile] " + LOG_FAIL_FILE_NULL + stripTxtSuffix(currentFile?.name))
                            } else {
                                currentWriter?.write(message)
                                currentWriter?.newLine()
                            }
                        } catch (e: IOException) {
                            // Drops both the writer and the file so that the next write message
                            // opens a new file.
                            Log.e(TAG, "[writeToFile] " + LOG_FAIL_WRITE_ERROR, e)
                            IOUtils.closeQuietly(currentWriter)
                            currentWriter = null
                            currentFile = null
                        }
                    }
                    true
                }
                CLOSE_FILE_MESSAGE -> {
                    // Nothing is open, so it only clears the file so that the next write starts a
                    // new one.
                    if (currentWriter == null) {
                        Log.w(TAG, "[performClose] " + LOG_FAIL_FILE_NULL + stripTxtSuffix(currentFile?.name))
                        currentFile = null
                    } else {
                        try {
                            // Flushes before closing so that buffered lines are written. Clearing
                            // currentFile makes the next write create a fresh file.
                            currentWriter?.flush()
                            IOUtils.closeQuietly(currentWriter)
                            currentWriter = null
                            currentFile = null
                        } catch (e: Throwable) {
                            IOUtils.closeQuietly(currentWriter)
                            currentWriter = null
                            // A flush failure gets the same 5 s ERROR pause and forced trim as a
                            // failure to open a file.
                            handler.sendEmptyMessageDelayed(UNLOCK_FILE_OPERATOR_MESSAGE, WRITE_FILE_IDLE_TIME)
                            state = ChannelState.ERROR
                            trimFiles(isForceDelete = true)
                            Log.e(TAG, " [performClose]  errorMsg : ${e.message}")
                        }
                    }
                    true
                }
                // Runs 5000 ms after an error and lets writes resume.
                UNLOCK_FILE_OPERATOR_MESSAGE -> {
                    state = ChannelState.NORMAL
                    true
                }
                else -> true
            }
        }
    }

    private class FileModifiedComparator: Comparator<File> {
        override fun compare(file: File, newFile: File): Int {
            return when {
                // An older first file sorts after a newer one, which gives descending modification
                // time.
                file.lastModified() < newFile.lastModified() -> 1
                file.lastModified() == newFile.lastModified() -> 0
                else -> -1
            }
        }
    }

    companion object {
        /**
         * Used both as the idle delay before closing and as the length of the pause after an
         * error.
         */
        private const val WRITE_FILE_IDLE_TIME = 5000L
        private const val WRITE_FILE_MESSAGE = 1
        private const val CLOSE_FILE_MESSAGE = 2
        private const val UNLOCK_FILE_OPERATOR_MESSAGE = 3

        /**
         * The buffer is measured in characters, so 1,048,576 chars.
         */
        private const val BUFFER_SIZE = 1024 * 1024
        // 保存文件的最大个数
        const val MAX_LOG_FILES_NUMBER = 9
        // 每个 log 文件的最大值: 50M
        const val MAX_LOG_FILE_SIZE = 50 * 1024 * 1024L
        // 文件默认后缀
        const val TXT_SUFFIX = ".txt"

        // 删除文件信息
        const val LOG_DELETE_LOG = "delete log "
        // 当前写入流为空
        const val LOG_FAIL_FILE_NULL = "mCurrentWriter is null, name is "
        // 无法写入文件
        const val LOG_FAIL_WRITE_ERROR = "Error writing logs to file"
        // 日志模块TAG
        const val TAG = "FileChannel"
    }
}
