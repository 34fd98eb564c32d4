package com.oplus.gallery.standard_lib.util.io

import com.oplus.gallery.foundation.util.debug.GLog
import java.io.IOException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

object IOUtils {
    private const val TAG = "IOUtils"

    /**
     * Closes each of the given resources in order; a null is skipped, and a failure to close is
     * logged and does not stop the others.
     */
    @JvmStatic
    fun closeQuietly(vararg closeables: AutoCloseable?) {
        closeables.forEach { closeable ->
            try {
                closeable?.close()
            } catch (e: Exception) {
                GLog.w(TAG, "closeQuietly, fail to close: $e")
            }
        }
    }

    /**
     * Maps size bytes of the channel from its start; null when the mapping fails.
     */
    @JvmStatic
    fun mapByteBuffer(channel: FileChannel?, size: Int, mode: FileChannel.MapMode): MappedByteBuffer? {
        channel ?: return null
        return try {
            channel.map(mode, 0, size.toLong())
        } catch (e: IOException) {
            GLog.e(TAG, "mapByteBuffer, fail to map: $e")
            null
        }
    }

    /**
     * Releases a mapping made by mapByteBuffer at once instead of waiting for the collector.
     */
    @JvmStatic
    fun unmapByteBuffer(buffer: MappedByteBuffer?) {
        buffer ?: return
        try {
            // A direct buffer exposes its cleaner; cleaning it drops the mapping.
            val cleaner = buffer.javaClass.getMethod("cleaner").apply { isAccessible = true }.invoke(buffer)
            cleaner?.javaClass?.getMethod("clean")?.invoke(cleaner)
        } catch (e: Exception) {
            GLog.w(TAG, "unmapByteBuffer, the buffer is left to the collector: $e")
        }
    }
}
