package com.oplus.gallery.foundation.fileaccess

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest
import com.oplus.gallery.foundation.fileaccess.data.FileResponse
import com.oplus.gallery.foundation.fileaccess.data.NewFileRequest
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest
import com.oplus.gallery.foundation.fileaccess.data.RenameToFileRequest
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.io.IOUtils
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

class FileStreamAccessImp : IFileAccessInterface {

    companion object {
        private const val TAG = "FileStreamAccessImp"
        /**
         * Channel copies move the file in chunks of this many bytes; the buffered path reads
         * BUFFER_LENGTH bytes at a time.
         */
        private const val BULK_TRANSFER_SIZE = 131072
        private const val BUFFER_LENGTH = 65536

        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FileStreamAccessImp() }

        fun getInstance(): FileStreamAccessImp {
            return lazyInstance.value
        }
    }

    /**
     * Copy file
     *
     * @param context context
     * @param copyFileRequest request of copy file
     * @return the copy result
     */
    override fun copyFile(context: Context?, copyFileRequest: CopyFileRequest?): FileResponse? {
        if (copyFileRequest == null) {
            return null
        }
        if (copyFileRequest.srcFile == null) {
            return null
        }
        if (copyFileRequest.targetFile == null) {
            return null
        }

        // The copy is blocking I/O, so copyFile must run off the main thread. renameTo does not
        // make this check.
        ThreadUtils.assertInSubThread()

        return copyFileContent(
            srcFile = copyFileRequest.srcFile!!,
            targetFile = copyFileRequest.targetFile!!,
            isNetFile = copyFileRequest.isOtg,
            isRemoveable = copyFileRequest.isSdCard,
            copyFileCallback = copyFileRequest.copyFileCallback
        )
    }

    /**
     * Rename file by copying it to the target.
     *
     * @param context context
     * @param renameRequest parameters for rename to file
     * @return the copy result
     */
    override fun renameTo(context: Context?, renameRequest: RenameToFileRequest): FileResponse? {
        val startRenameToTs = System.currentTimeMillis()

        // An existing target is removed only when isCoverFile is set. Otherwise the copy opens the
        // existing file and writes into it.
        if (renameRequest.targetFile.exists() && renameRequest.isCoverFile) {
            renameRequest.targetFile.delete()
        }

        val fileResponse = copyFileContent(
            srcFile = renameRequest.srcFile,
            targetFile = renameRequest.targetFile,
            isNetFile = renameRequest.isIsOtg,
            isRemoveable = renameRequest.isIsSdCard,
            copyFileCallback = null
        )

        // The source is deleted when isDeleteSrcFile is set and the copy succeeded.
        if (renameRequest.isDeleteSrcFile && (fileResponse?.isSuccess == true)) {
            renameRequest.srcFile.delete()
        }
        GLog.d(
            TAG, 5, "renameTo: cost = ${GLog.getTime(startRenameToTs)}"
        )

        return fileResponse
    }

    /**
     * Delete file.
     *
     * @param context     context
     * @param fileRequest parameters for delete file
     * @return always false, not supported here
     */
    override fun delete(context: Context?, fileRequest: DeleteFileRequest?): Boolean {
        return false
    }

    /**
     * Rename from private to public
     *
     * @param context          context
     * @param renameRequestList parameters for rename to file
     * @return always null, not supported here
     */
    override fun renameFromPrivateToPublic(context: Context?, renameRequestList: List<RenameToFileRequest>?): List<FileResponse>? {
        return null
    }

    /**
     * Rename from public to private
     *
     * @param context          context
     * @param renameRequestList parameters for rename to file
     * @return always null, not supported here
     */
    override fun renameFromPublicToPrivate(context: Context?, renameRequestList: List<RenameToFileRequest>?): List<FileResponse>? {
        return null
    }

    /**
     * Not supported here. Always returns null.
     */
    override fun getInputStream(context: Context?, openFileRequest: OpenFileRequest?): InputStream? {
        return null
    }

    /**
     * Open file.
     *
     * @param context context
     * @param fileUri file uri
     * @return always null, not supported here
     */
    override fun openFile(context: Context?, fileUri: Uri?): ParcelFileDescriptor? {
        return null
    }

    /**
     * Not supported here. Always returns null.
     */
    override fun newCreateFile(context: Context?, newFileRequest: NewFileRequest?): FileResponse? {
        return null
    }

    /**
     * Not supported here. Always returns null.
     */
    override fun openFile(context: Context?, openFileRequest: OpenFileRequest?): ParcelFileDescriptor? {
        return null
    }

    /**
     * Not supported here. Always returns null.
     */
    override fun getOutStream(context: Context?, fileRequest: OpenFileRequest?): OutputStream? {
        return null
    }

    /**
     * Not supported here. Always returns false.
     */
    override fun mkdirs(context: Context?, file: File?): Boolean {
        return false
    }

    fun copyFileContent(
        srcFile: File,
        targetFile: File,
        isNetFile: Boolean,
        isRemoveable: Boolean,
        copyFileCallback: CopyFileRequest.CopyFileCallback?
    ): FileResponse? {
        val source = srcFile.file
        val dest = targetFile.file
        var inputStream: RandomAccessFile? = null
        var outputStream: RandomAccessFile? = null
        var fromChannel: FileChannel? = null
        var toChannel: FileChannel? = null
        try {
            // The target is opened with "rw" first, which creates it if needed. If the source then
            // fails to open, the catch block deletes the target.
            outputStream = RandomAccessFile(dest, "rw")
            inputStream = RandomAccessFile(source, "r")
            outputStream.setLength(0)
            fromChannel = inputStream.channel
            toChannel = outputStream.channel
            val size = fromChannel.size()
            var offset = 0L
            var transferTo = BULK_TRANSFER_SIZE.toLong()
            val buffer = ByteBuffer.allocate(BUFFER_LENGTH)
            // Channel transfer is only used for local files below 2 GB, otherwise copy through a buffer
            if ((size < Int.MAX_VALUE) && !isNetFile && !isRemoveable) {
                // An empty source skips the loop, so the result is an empty target file and a
                // success response.
                while (size != offset) {
                    val fixSize = size - offset
                    // The last chunk is cut to the bytes left. For example, 300000 bytes go as
                    // 131072, 131072 and then 37856.
                    transferTo = if (fixSize >= transferTo) {
                        transferTo
                    } else {
                        fixSize
                    }
                    fromChannel.transferTo(offset, transferTo, toChannel)
                    // The callback receives the count that was asked for in each chunk, and the
                    // offset advances by that same count.
                    copyFileCallback?.onCopyFileLengthChange(transferTo)
                    offset += transferTo
                }
            } else {
                // read returns -1 at end of file, so an empty source writes nothing.
                var bytesRead = fromChannel.read(buffer)
                while (bytesRead != -1) {
                    // flip makes the bytes just read ready to write, and clear lets the next read
                    // refill the whole buffer.
                    buffer.flip()
                    toChannel.write(buffer)
                    copyFileCallback?.onCopyFileLengthChange(bytesRead.toLong())
                    buffer.clear()
                    bytesRead = fromChannel.read(buffer)
                }
            }
            return FileResponse.Builder().setSuccess(true).setFile(targetFile).builder()
        } catch (e: Exception) {
            GLog.w(TAG, "copyFile failed: ", e)
            // Any failure deletes the target, so no partial copy is left behind. This also removes
            // a target that already existed before the call.
            if (dest.exists()) {
                dest.delete()
            }
            return FileResponse.Builder().setSuccess(false).setErrorReason("Exception").builder()
        } finally {
            IOUtils.closeQuietly(inputStream, fromChannel, toChannel, outputStream)
        }
    }
}
