package com.oplus.gallery.foundation.fileaccess.extension

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

/**
 * Keyed extension data kept at the end of a media file, after the file's own (original) data, so
 * that viewers which only read the original data are not disturbed.
 *
 * Layout after the original data: the entries, each as
 * `keyLength(int) key(UTF-8) dataLength(int) data`, then a footer of FOOTER_SIZE bytes:
 * `tag(4 bytes ASCII) entryCount(int) entriesLength(long) magic(8 bytes)`. All numbers are
 * big-endian. A file without the magic at its end has no extension data. Streams made on a
 * descriptor are not closed here: on some hosts that would close the descriptor itself.
 */
class FileExtendedContainer : Closeable {
    private var descriptor: ParcelFileDescriptor? = null
    private var ownsDescriptor = false
    private var openFileMode = OpenFileMode.MODE_READ

    /** Entry key to (position in the file, length) of its data, in file order. */
    private val entries = LinkedHashMap<String, Pair<Long, Int>>()

    /** The tag of the extension data, or null when the file has none. */
    var tag: String? = null
        private set

    /** Whether the file carries extension data (its footer was found). */
    val isExtendFileType: Boolean
        get() = tag != null

    /** The length of the file's own data, without the extension data. */
    var originalDataLength: Long = 0L
        private set

    /** The file's own data, without the extension data; null when no source is open. */
    val originalData: ByteArray?
        get() = runCatching {
            readBytes(0L, originalDataLength.toInt())
        }.onFailure { GLog.e(TAG, "originalData, fail to read: ${it.message}") }.getOrNull()

    /**
     * Opens the container on a descriptor and reads its extension index. With closeFd the
     * container owns the descriptor and closes it on [close]; else the caller does.
     */
    @JvmOverloads
    fun setDataSource(
        pfd: ParcelFileDescriptor,
        openFileMode: OpenFileMode = OpenFileMode.MODE_READ,
        closeFd: Boolean = false
    ): Boolean {
        close()
        descriptor = pfd
        ownsDescriptor = closeFd
        this.openFileMode = openFileMode
        return runCatching { readIndex() }.onFailure {
            GLog.e(TAG, "setDataSource, fail to read the index: ${it.message}")
        }.getOrDefault(false)
    }

    /** Opens the container on a content Uri; the container owns the descriptor. */
    fun setDataSource(context: Context, uri: Uri, openFileMode: OpenFileMode = OpenFileMode.MODE_READ): Boolean {
        val pfd = runCatching {
            context.contentResolver.openFileDescriptor(uri, openFileMode.mode)
        }.onFailure { GLog.e(TAG, "setDataSource, fail to open the uri: ${it.message}") }.getOrNull() ?: return false
        return setDataSource(pfd, openFileMode, true).also { if (!it) closeQuietly(pfd) }
    }

    /** Opens the container on a file path; the container owns the descriptor. */
    @JvmOverloads
    fun setDataSource(path: String, openFileMode: OpenFileMode = OpenFileMode.MODE_READ): Boolean =
        setDataSource(ContextGetter.context, path, -1, openFileMode)

    /** Opens the container on a file path with its media id, read only. */
    fun setDataSource(path: String, mediaId: Int): Boolean =
        setDataSource(ContextGetter.context, path, mediaId, OpenFileMode.MODE_READ)

    /** The data stored under the key, or null when there is none. */
    fun getExtensionData(key: String): ByteArray? {
        val (position, length) = entries[key] ?: return null
        return runCatching { readBytes(position, length) }.onFailure {
            GLog.e(TAG, "getExtensionData, fail to read $key: ${it.message}")
        }.getOrNull()
    }

    /** An editor of the extension data, or null when the source is not open for writing. */
    fun editor(): Editor? {
        if ((descriptor == null) || (openFileMode != OpenFileMode.MODE_READ_AND_WRITE)) {
            GLog.w(TAG, "editor, the source is not open for read and write")
            return null
        }
        return Editor()
    }

    /** Removes all extension data from the source, leaving its original data. */
    fun eraseExtensionData(): Boolean {
        if (entries.isEmpty() && (tag == null)) return true
        return editor()?.run {
            entries.keys.toList().forEach { removeExtensionData(it) }
            commit()
        } ?: false
    }

    /** Writes to the file at the path (created when missing) as the clone mode says. */
    fun clone(targetPath: String, cloneMode: CloneMode): Boolean = runCatching {
        val file = File(targetPath)
        if (!file.exists()) {
            file.parentFile?.mkdirs()
            file.createNewFile()
        }
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE).use { cloneTo(it, cloneMode) }
    }.onFailure { GLog.e(TAG, "clone, fail to write the path: ${it.message}") }.getOrDefault(false)

    /** Writes to the content Uri as the clone mode says. */
    fun clone(context: Context, targetUri: Uri, cloneMode: CloneMode): Boolean = runCatching {
        context.contentResolver.openFileDescriptor(targetUri, OpenFileMode.MODE_READ_AND_WRITE.mode)?.use {
            cloneTo(it, cloneMode)
        } ?: false
    }.onFailure { GLog.e(TAG, "clone, fail to write the uri: ${it.message}") }.getOrDefault(false)

    override fun close() {
        if (ownsDescriptor) descriptor?.let { closeQuietly(it) }
        descriptor = null
        ownsDescriptor = false
        entries.clear()
        tag = null
        originalDataLength = 0L
    }

    private fun cloneTo(target: ParcelFileDescriptor, cloneMode: CloneMode): Boolean {
        descriptor ?: return false
        FileOutputStream(target.fileDescriptor).channel.let { out ->
            when (cloneMode) {
                CloneMode.ORIGINAL_ONLY -> {
                    out.truncate(0L)
                    out.write(ByteBuffer.wrap(readBytes(0L, originalDataLength.toInt())), 0L)
                }

                CloneMode.EXTENSION_ONLY -> {
                    // Any extension data that the target has is replaced by this one's.
                    val targetIndex = FileInputStream(target.fileDescriptor).channel.let { parseFooter(it) }
                    val start = targetIndex?.originalLength ?: out.size()
                    out.truncate(start)
                    val retained = entries.keys.associateWith { getExtensionData(it) ?: ByteArray(0) }
                    out.write(ByteBuffer.wrap(encode(retained, tag)), start)
                }
            }
        }
        return true
    }

    private fun readIndex(): Boolean {
        entries.clear()
        tag = null
        val channel = channel() ?: return false
        val size = channel.size()
        val footer = parseFooter(channel)
        if (footer == null) {
            originalDataLength = size
            return true
        }
        originalDataLength = footer.originalLength
        tag = footer.tag
        var position = footer.originalLength
        repeat(footer.entryCount) {
            val keyLength = readBytes(position, Int.SIZE_BYTES).let { ByteBuffer.wrap(it).int }
            position += Int.SIZE_BYTES
            val key = String(readBytes(position, keyLength), Charsets.UTF_8)
            position += keyLength
            val dataLength = readBytes(position, Int.SIZE_BYTES).let { ByteBuffer.wrap(it).int }
            position += Int.SIZE_BYTES
            entries[key] = position to dataLength
            position += dataLength
        }
        return true
    }

    private fun channel(): FileChannel? = descriptor?.let { FileInputStream(it.fileDescriptor).channel }

    private fun readBytes(position: Long, length: Int): ByteArray {
        val channel = channel() ?: throw IOException("no source")
        val buffer = ByteBuffer.allocate(length)
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, position + buffer.position()) < 0) throw IOException("unexpected end of file")
        }
        return buffer.array()
    }

    private fun closeQuietly(pfd: ParcelFileDescriptor) {
        try {
            pfd.close()
        } catch (e: IOException) {
            GLog.w(TAG, "close, fail to close the descriptor: ${e.message}")
        }
    }

    /**
     * Changes to the extension data, written by [commit].
     */
    inner class Editor {
        private val added = LinkedHashMap<String, ByteArray>()
        private val removed = HashSet<String>()
        private var newTag: String? = null

        fun addExtensionData(key: String, data: ByteArray): Boolean {
            if (key.isEmpty()) return false
            removed.remove(key)
            added[key] = data
            return true
        }

        fun removeExtensionData(key: String): Boolean {
            added.remove(key)
            return removed.add(key) || entries.containsKey(key)
        }

        fun setTag(tag: String) {
            newTag = tag
        }

        /** Writes the changes to the source. */
        fun commit(): Boolean = runCatching {
            val pfd = descriptor ?: return false
            val retained = LinkedHashMap<String, ByteArray>()
            entries.keys.filterNot { it in removed || it in added }.forEach { key ->
                retained[key] = getExtensionData(key) ?: return false
            }
            retained.putAll(added)
            FileOutputStream(pfd.fileDescriptor).channel.let { out ->
                out.truncate(originalDataLength)
                if (retained.isNotEmpty()) {
                    out.write(ByteBuffer.wrap(encode(retained, newTag ?: tag)), originalDataLength)
                }
            }
            added.clear()
            removed.clear()
            readIndex()
        }.onFailure { GLog.e(TAG, "commit, fail to write: ${it.message}") }.getOrDefault(false)
    }

    private class Footer(val tag: String, val entryCount: Int, val originalLength: Long)

    companion object {
        private const val TAG = "FileExtendedContainer"
        private const val TAG_SIZE = 4
        private const val FOOTER_SIZE = TAG_SIZE + Int.SIZE_BYTES + Long.SIZE_BYTES + 8
        private val MAGIC = "GEXTDATA".toByteArray(Charsets.US_ASCII)
        private const val DEFAULT_TAG = "none"

        /** Removes the extension data of the file at the path. */
        @JvmStatic
        fun eraseExtensionData(path: String): Boolean = FileExtendedContainer().use {
            it.setDataSource(path, OpenFileMode.MODE_READ_AND_WRITE) && it.eraseExtensionData()
        }

        /** Removes the extension data of the file at the content Uri. */
        @JvmStatic
        fun eraseExtensionData(context: Context, uri: Uri): Boolean = FileExtendedContainer().use {
            it.setDataSource(context, uri, OpenFileMode.MODE_READ_AND_WRITE) && it.eraseExtensionData()
        }

        private fun parseFooter(channel: FileChannel): Footer? {
            val size = channel.size()
            if (size < FOOTER_SIZE) return null
            val buffer = ByteBuffer.allocate(FOOTER_SIZE)
            while (buffer.hasRemaining()) {
                if (channel.read(buffer, size - FOOTER_SIZE + buffer.position()) < 0) return null
            }
            buffer.flip()
            val tagBytes = ByteArray(TAG_SIZE).also { buffer.get(it) }
            val entryCount = buffer.int
            val entriesLength = buffer.long
            val magic = ByteArray(MAGIC.size).also { buffer.get(it) }
            if (!magic.contentEquals(MAGIC) || (entryCount < 0) || (entriesLength < 0)) return null
            val originalLength = size - FOOTER_SIZE - entriesLength
            if (originalLength < 0) return null
            return Footer(String(tagBytes, Charsets.US_ASCII).trimEnd(), entryCount, originalLength)
        }

        private fun encode(data: Map<String, ByteArray>, tag: String?): ByteArray {
            val entryBytes = ByteArrayOutputStream()
            DataOutputStream(entryBytes).use { out ->
                data.forEach { (key, value) ->
                    val keyBytes = key.toByteArray(Charsets.UTF_8)
                    out.writeInt(keyBytes.size)
                    out.write(keyBytes)
                    out.writeInt(value.size)
                    out.write(value)
                }
            }
            val result = ByteArrayOutputStream()
            DataOutputStream(result).use { out ->
                out.write(entryBytes.toByteArray())
                out.write((tag ?: DEFAULT_TAG).padEnd(TAG_SIZE).take(TAG_SIZE).toByteArray(Charsets.US_ASCII))
                out.writeInt(data.size)
                out.writeLong(entryBytes.size().toLong())
                out.write(MAGIC)
            }
            return result.toByteArray()
        }
    }
}
