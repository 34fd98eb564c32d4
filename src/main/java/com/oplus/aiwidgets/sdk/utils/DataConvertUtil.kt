/*
 * Moves content between a content Uri, SharedMemory, raw bytes and a Bitmap. uriToSharedMemory
 * reads the whole stream into memory and then copies it into a new region sized to the byte count.
 * sharedMemoryToBytes maps a region read-only and copies out the bytes between position and limit,
 * and sharedMemoryToBitmap decodes those bytes. Each method catches exceptions, logs them and
 * returns null instead of throwing.
 */
package com.oplus.aiwidgets.sdk.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.SharedMemory
import android.util.Log
import java.io.ByteArrayOutputStream

/**
 * 数据转换
 */
internal object DataConvertUtil {

    private const val TAG = "AIWidgets.DataConvertUtil"

    @JvmStatic
    fun sharedMemoryToBitmap(sourceShareMemory: SharedMemory): Bitmap? {
        try {
            val data = sharedMemoryToBytes(sourceShareMemory)
            // A null here means the mapping failed; decodeByteArray also returns null for bytes it
            // cannot decode, so a null result has two possible causes.
            if (data != null) {
                val bitmap = BitmapFactory.decodeByteArray(
                    data,
                    0,
                    data.size
                )
                Log.d(TAG, "sharedMemoryToBitmap bitmap $bitmap")
                return bitmap
            }
        } catch (ex: Exception) {
            Log.e(TAG, "sharedMemoryToBitmap exception ${ex.message}")
        }
        return null
    }

    @JvmStatic
    fun sharedMemoryToBytes(sourceShareMemory: SharedMemory): ByteArray? {
        try {
            val buffer = sourceShareMemory.mapReadOnly()
            // Counts the remaining bytes; a fresh mapping of a 4096-byte region has position 0 and
            // limit 4096, which gives 4096.
            val bufferSize = buffer.limit() - buffer.position()
            val data = ByteArray(bufferSize)
            buffer.get(data)
            Log.d(TAG, "shareMemoryToBytes bytes $data")
            return data
        } catch (ex: Exception) {
            Log.e(TAG, "shareMemoryToBytes exception ${ex.message}")
        }
        return null
    }

    @JvmStatic
    fun uriToSharedMemory(context: Context, sourceUri: Uri): SharedMemory? {
        Log.d(TAG, "uriToSharedMemory: sourceUri $sourceUri")
        try {
            val inputStream = context.contentResolver.openInputStream(sourceUri)
            // openInputStream can return null, in which case the block is skipped and the method
            // returns null.
            inputStream?.use { stream ->
                val outputStream = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var bytesRead: Int
                var totalSize = 0
                // Reads in 1024-byte chunks until read returns -1; a 2500-byte source reads 1024,
                // 1024 and 452, which leaves totalSize at 2500.
                while (stream.read(buffer, 0, buffer.size).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                    totalSize += bytesRead
                }
                stream.close()
                // SharedMemory.create rejects a size of zero, so an empty source ends in the catch
                // block and the method returns null.
                val sharedMemory = SharedMemory.create("uri_to_sharedMemory", totalSize)
                sharedMemory.mapReadWrite().put(outputStream.toByteArray())
                Log.d(TAG, "uriToSharedMemory: sharedMemory $sharedMemory")
                return sharedMemory
            }
        } catch (ex: Exception) {
            Log.e(TAG, "uriToSharedMemory exception ${ex.message}")
        }
        return null
    }

}
