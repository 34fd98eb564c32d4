/*
 * Pools codecs made by an IAllocator, grouped by mime type, so that an idle codec can be handed
 * out again instead of allocating a new one. acquire reuses an idle record with the same mime type
 * and hard-codec preference, or allocates and records a new one. recycle then either marks the
 * codec idle or drops and releases it, and release always drops it. Both paths look up the record
 * through the codec-to-mime-type map. All public methods lock on the pool.
 */
package com.oplus.gallery.framework.editingability.codec

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.editingability.codec.allocator.IAllocator
import com.oplus.gallery.framework.editingability.util.debug
import com.oplus.gallery.framework.editingability.util.warn
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

internal class CodecPool<T : Any> constructor(
    private val tag: String,
    private val allocator: IAllocator<T>,
    private val maxPoolSize: Int = 0
) {
    /**
     * One pooled codec with the info it was allocated for; isIdle stays false while the codec is
     * handed out.
     */
    data class CodecRecord<T>(
        val codecInfo: CodecInfo,
        val codec: T?,
        var isIdle: Boolean
    )

    private val mimeTypeToRecords: ConcurrentHashMap<String, MutableList<CodecRecord<T>>> = ConcurrentHashMap()
    /**
     * Filled only for non-null codecs, so a null codec's record cannot be looked up through it;
     * keys match by equals and hashCode.
     */
    private val codecToMimeType: ConcurrentHashMap<T, String> = ConcurrentHashMap()

    /**
     * Scans the records for that mime type in a line, comparing codecs with equals.
     */
    private fun findRecord(mimetype: String, codec: T): CodecRecord<T>? {
        val records = mimeTypeToRecords[mimetype] ?: return null
        for (record in records) {
            if (record.codec == codec) {
                return record
            }
        }
        return null
    }

    @Synchronized
    @Throws(IOException::class)
    fun acquire(info: CodecInfo): T? {
        // The list for a new mime type is created even when allocation then returns null, and
        // lists are never removed, so each key counts toward size().
        val records =
            mimeTypeToRecords.computeIfAbsent(info.mimetype) { mutableListOf<CodecRecord<T>>() }
        val gotRecord =
            records.firstOrNull {
                it.isIdle &&
                    it.codecInfo.mimetype == info.mimetype &&
                    it.codecInfo.isHardCodecPreferred == info.isHardCodecPreferred
            }

        if (gotRecord != null) {
            gotRecord.isIdle = false
            val codec = gotRecord.codec
            allocator.reset(codec)
            // A matched record with no codec falls through, and a new codec is allocated and
            // recorded.
            if (codec != null) {
                return codec
            }
        }

        val codec = allocator.allocate(info)
        val record = CodecRecord<T>(info, codec, false)
        records.add(record)
        if (codec != null) {
            codecToMimeType[codec] = info.mimetype
        }
        return codec
    }

    @Synchronized
    fun size(): Int {
        // Counts the distinct mime types seen, not the codecs.
        return mimeTypeToRecords.size
    }

    @Synchronized
    fun recycle(codec: T) {
        // Compares the mime-type count with maxPoolSize; with the default 0, any earlier acquire
        // has created a key, so every recycle releases the codec instead of keeping it.
        if (mimeTypeToRecords.size > maxPoolSize) {
            removeRecord(codec)
        } else {
            markIdle(codec)
        }
    }

    @Synchronized
    fun release(codec: T) {
        removeRecord(codec)
    }

    @Synchronized
    fun destroy() {
        // Only codecs in the reverse map get released, so records whose codec is null are just
        // cleared.
        for (codec in codecToMimeType.keys) {
            allocator.release(codec)
        }
        mimeTypeToRecords.clear()
        codecToMimeType.clear()
    }

    private fun removeRecord(codec: T) {
        val mimeType = codecToMimeType.remove(codec)
        // null when no record was found or no list exists for the mime type
        var removed: Boolean? = null
        if (mimeType != null) {
            val record = findRecord(mimeType, codec)
            if (record != null) {
                removed =
                    mimeTypeToRecords[mimeType]?.remove(record)
            }
            if (removed == null) {
                GLog.debug(tag) { "release, not found codec record with codec:$codec" }
            }
            // The codec is released whether or not its record was found.
            allocator.release(codec)
        } else {
            GLog.debug(tag) { "release, not found mimeType with codec:$codec" }
            allocator.release(codec)
        }
    }

    private fun markIdle(codec: T) {
        var removed = false

        val mimeType = codecToMimeType[codec]
        if (mimeType != null) {
            val record = findRecord(mimeType, codec)
            if (record != null) {
                allocator.reset(record.codec)
                record.isIdle = true
                return
            }
            GLog.debug(tag) { "recycle, not found codec record with codec:$codec" }
            // Skips the missing-mime-type log below, because the mime type was found.
            removed = true
        }

        if (!removed) {
            GLog.debug(tag) { "recycle, not found mimeType with codec:$codec" }
        }
        GLog.warn(tag) { "recycle, not found codec record, release it." }
        // A codec the pool cannot find is released rather than kept idle.
        allocator.release(codec)
    }
}
