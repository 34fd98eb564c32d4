/*
 * Reads the magic number that sits just before the last four bytes of a file's data region. The
 * path overload finds the region length, from the container's origin data length or the whole file
 * size. It then opens the file read-only and passes it to the RandomAccessFile overload, which
 * seeks and reads. Neither overload throws; failures give an empty array.
 */
package com.oplus.gallery.foundation.codec.supertext

import android.text.TextUtils
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainerExt
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.File
import java.io.RandomAccessFile

object SuperTextImageUtils {

    private const val TAG = "SuperTextImageUtils"

    @JvmStatic
    fun getMagicNumber(
        filePath: String,
        index: Int = -1,
        useOriginDataLength: Boolean = true
    ): ByteArray {
        // An empty path returns an empty array before any file access.
        if (TextUtils.isEmpty(filePath)) {
            GLog.e(TAG, "hasMagicNumber filePath is null")
            return ByteArray(0)
        }
        return runCatching {
            val dataLength = if (useOriginDataLength) {
                FileExtendedContainerExt.getOriginDataLength(
                    ContextGetter.context, filePath, index
                )
            } else {
                File(filePath).length().toInt()
            }
            // use closes the file even when the read throws.
            RandomAccessFile(filePath, "r").use { accessFile ->
                getMagicNumber(accessFile, dataLength)
            }
        }.getOrElse {
            GLog.e(TAG, "hasMagicNumber", it)
            ByteArray(0)
        }
    }

    @JvmStatic
    fun getMagicNumber(
        randomAccessFile: RandomAccessFile,
        dataLength: Int
    ): ByteArray {
        return runCatching {
            val magicNumber = ByteArray(SuperTextProperties.MAGIC_NUMBER_BYTE_LENGTH)
            // The seek target is dataLength minus 8, so a 1000-byte region reads bytes 992 to 995.
            // A region shorter than 8 bytes gives a negative seek, which throws and yields an
            // empty array.
            randomAccessFile.seek(
                (dataLength - SuperTextProperties.MAGIC_NUMBER_BYTE_LENGTH -
                        SuperTextProperties.SOT_OFFSET_BYTE_LENGTH).toLong()
            )
            val readLength = randomAccessFile.read(magicNumber, 0, magicNumber.size)
            // A short read only logs; the unread tail of the returned array stays zero.
            if (readLength < magicNumber.size) {
                GLog.w(TAG, "getMagicNumber,there may be a problem with the number of bytes read magicNumber.")
            }
            return magicNumber
        }.getOrElse {
            GLog.e(TAG, "getMagicNumber RandomAccessFile", it)
            ByteArray(0)
        }
    }
}
