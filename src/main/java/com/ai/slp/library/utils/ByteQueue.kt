/*
 * Cuts bytes written in pieces of any size into chunks of exactly byteSize bytes and queues each
 * full chunk on the inherited blocking Queue. put fills the private buffer and queues a copy each
 * time it fills. A partly filled buffer is not queued until later writes complete it. allBytes
 * drains the queued chunks back into one array.
 */
package com.ai.slp.library.utils

import java.io.ByteArrayOutputStream

class ByteQueue(size: Int, byteSize: Int) : Queue<ByteArray>(size) {
    private val buffer: ByteArray
    override fun clear() {
        buffer.fill(0)
        writeIndex = 0
        super.clear()
    }

    private var writeIndex = 0

    init {
        buffer = ByteArray(byteSize)
    }

    /**
     * Removes as many chunks as size() reports at the start and joins them oldest first. Returns
     * null when nothing is queued and never includes the partial buffer.
     */
    val allBytes: ByteArray?
        get() {
            val size = size()
            if (size > 0) {
                val outputStream = ByteArrayOutputStream()
                var i = size
                while (i > 0) {
                    val k = i - 1
                    if (i > 0) {
                        val data = get()
                        outputStream.write(data!!)
                    } else {
                        break
                    }
                    i = k
                }
                return outputStream.toByteArray()
            }
            return null
        }


    fun put(b: ByteArray, off: Int, len: Int) {
        var offset = off
        var length = len
        if (offset + length > b.size) {
            throw Exception("out Index")
        }
        if (length == 0) {
            return
        }
        // With byteSize 4, writeIndex 3 and 10 bytes, 1 byte completes and flushes the buffer and
        // 2 whole chunks (8 bytes) are queued directly. The recursive call then stores the last
        // byte at buffer[0].
        val remaining = buffer.size - writeIndex
        if (length >= remaining) {
            if (writeIndex != 0) {
                System.arraycopy(b, offset, buffer, writeIndex, remaining)
                length -= remaining
                offset += remaining
                writeIndex += remaining
                if (writeIndex == buffer.size) {
                    // A copy is queued because the buffer is reused for the next chunk. This call
                    // may block while the queue is full.
                    super.put(buffer.copyOf(buffer.size))
                    writeIndex = 0
                }
            }
            val count = length / buffer.size
            for (i in 0 until count) {
                val byteArray = ByteArray(buffer.size)
                System.arraycopy(b, offset, byteArray, 0, byteArray.size)
                length -= byteArray.size
                offset += byteArray.size
                super.put(byteArray)
                writeIndex = 0
            }
            put(b, offset, length)
            return
        }
        System.arraycopy(b, offset, buffer, writeIndex, length)
        writeIndex += length
        if (writeIndex == buffer.size) {
            super.put(buffer.copyOf(buffer.size))
            writeIndex = 0
        }
    }

    public override fun put(b: ByteArray) {
        put(b, 0, b.size)
    }
}
