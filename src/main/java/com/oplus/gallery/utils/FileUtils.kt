/*
 * Copies a byte range out of an InputStream, either into a returned array or into an OutputStream.
 * Both methods first skip to start with the same loop, then read until the requested amount is met
 * or the stream ends. Both close the input stream on return, and writePartToFile also closes the
 * output stream.
 */
package com.oplus.gallery.utils

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object FileUtils {

    @Throws(IOException::class)
    @JvmStatic
    fun sliceInputStream(inputStream: InputStream, start: Long, count: Int): ByteArray {
        inputStream.use { stream ->
            var skipped = 0L
            // skip may move fewer bytes than asked, so the loop repeats until start or the end of the stream is reached.
            while (skipped < start) {
                val skip = inputStream.skip(start - skipped)
                if (skip > 0) {
                    skipped += skip
                } else if (inputStream.read() == -1) {
                    break
                } else {
                    skipped++
                }
            }
            // The buffer is sized to count up front; a negative count throws
            // NegativeArraySizeException.
            val result = ByteArray(count)
            var bytesRead = 0
            var totalBytesRead = 0
            var bytesToRead = count
            while (
                totalBytesRead < count &&
                stream.read(result, totalBytesRead, bytesToRead).also { bytesRead = it } != -1
            ) {
                totalBytesRead += bytesRead
                bytesToRead -= bytesRead
            }
            // If the stream ends early the array is trimmed, e.g. count 10 with 6 bytes left
            // returns 6 bytes.
            return result.copyOfRange(0, totalBytesRead)
        }
    }

    @Throws(IOException::class)
    @JvmStatic
    fun writePartToFile(inputStream: InputStream, start: Long, length: Long, outputStream: OutputStream) {
        inputStream.use { stream ->
            var skipped = 0L
            // Same skip loop as sliceInputStream; if start lies past the end, the read below gets
            // -1 at once and nothing is written.
            while (skipped < start) {
                val skip = stream.skip(start - skipped)
                if (skip > 0) {
                    skipped += skip
                } else if (stream.read() == -1) {
                    break
                } else {
                    skipped++
                }
            }
            outputStream.use { output ->
                val buffer = ByteArray(4096)
                var bytesRead = 0
                var bytesRemaining = length
                // Each read asks for at most min(4096, remaining), so length 10000 reads 4096,
                // 4096, then 1808 and never passes length.
                while (bytesRemaining > 0 && stream.read(buffer, 0, minOf(buffer.size.toLong(), bytesRemaining).toInt()).also { bytesRead = it } != -1) {
                    output.write(buffer, 0, bytesRead)
                    bytesRemaining -= bytesRead
                }
            }
        }
    }
}
