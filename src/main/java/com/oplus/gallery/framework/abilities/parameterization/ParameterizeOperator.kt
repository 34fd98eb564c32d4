/*
 * Reads and writes two UTF-8 text payloads that are stored as keyed extension data inside a media
 * file through FileExtendedContainer. One of the open overloads must run before readEntity,
 * readRecord or writeParameter can act. Without a container, reads return an empty string and
 * writes return false. Writes append a trailing zero byte to each payload, and reads strip leading
 * and trailing zero bytes before decoding. close releases the container and then any descriptor
 * that open was given.
 */
package com.oplus.gallery.framework.abilities.parameterization

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog

class ParameterizeOperator : IParameterizeOperator {
    companion object {
        private const val TAG = "ParameterOperator"
        private const val KEY_ENTITY = "edit.project.entity"
        private const val KEY_RECORD = "edit.project.config"
        /**
         * Terminator byte appended to each payload on write and trimmed off again on read.
         */
        private const val CHAR_0: Byte = 0x0
    }

    /**
     * Set only by the descriptor overload of open, which takes it over so that close can close it.
     */
    var parcelFileDescriptor: ParcelFileDescriptor? = null
    var fileContainer: FileExtendedContainer? = null

    override fun open(ctx: Context, uri: Uri, openFileMode: OpenFileMode): Boolean {
        val extender = FileExtendedContainer()
        val isOpenSuccess = extender.setDataSource(ctx, uri, openFileMode)
        GLog.d(TAG) { "[open] extender.tag = ${extender.tag}, isOpenSuccess=$isOpenSuccess" }
        // Stored even when setDataSource reports failure, so a failed open still needs close.
        fileContainer = extender
        return isOpenSuccess
    }

    override fun open(parcelFileDescriptor: ParcelFileDescriptor, openFileMode: OpenFileMode): Boolean {
        this.parcelFileDescriptor = parcelFileDescriptor
        val extender = FileExtendedContainer()
        val isOpenSuccess = extender.setDataSource(parcelFileDescriptor, openFileMode)
        GLog.d(TAG) { "[open] extender.tag = ${extender.tag}, isOpenSuccess=$isOpenSuccess" }
        fileContainer = extender
        return isOpenSuccess
    }

    /**
     * Both fields are cleared after closing, so a second call does nothing.
     */
    override fun close() {
        fileContainer?.close()
        fileContainer = null
        parcelFileDescriptor?.close()
        parcelFileDescriptor = null
    }

    override fun readEntity(): String {
        val result = fileContainer?.getExtensionData(KEY_ENTITY)
        return if (null != result) {
            GLog.d(TAG, 3) { "readEntity: $result" }
            // Any failure while trimming or decoding yields an empty string, the same result as
            // missing data.
            try {
                val value = stripZeroPadding(result)
                String(value, Charsets.UTF_8)
            } catch (tr: Throwable) {
                ""
            }
        } else {
            GLog.w(TAG, 3) { "readEntity: data is null." }
            ""
        }
    }

    override fun readRecord(): String {
        val result = fileContainer?.getExtensionData(KEY_RECORD)
        return if (null != result) {
            GLog.d(TAG, 3) { "readRecord: $result" }
            try {
                val value = stripZeroPadding(result)
                String(value, Charsets.UTF_8)
            } catch (tr: Throwable) {
                ""
            }
        } else {
            GLog.w(TAG, 3) { "readRecord: data is null." }
            ""
        }
    }

    override fun writeParameter(record: String, entity: String): Boolean {
        // A null editor means no open call has created a container since construction or the last
        // close.
        val editor = fileContainer?.editor()
        return if (null != editor) {
            // Both payloads are only staged in the editor and are persisted by commit, whose
            // result is returned. For example, the record "ab" is stored as bytes 61 62 00.
            editor.addExtensionData(KEY_RECORD, record.toByteArray(charset = Charsets.UTF_8) + CHAR_0)
            editor.addExtensionData(KEY_ENTITY, entity.toByteArray(charset = Charsets.UTF_8) + CHAR_0)
            editor.setTag("wtmk")
            editor.commit()
        } else {
            false
        }
    }

    /**
     * Trims zero bytes only at the two ends and keeps interior zeros. For example, [00, 41, 00,
     * 42, 00] gives start 1 and end 3, so the result is [41, 00, 42].
     */
    fun stripZeroPadding(bytes: ByteArray): ByteArray {
        var start = -1
        var end = -1

        for (i in bytes.indices) {
            if (bytes[i] != CHAR_0) {
                start = i
                break
            }
        }

        for (i in bytes.indices.reversed()) {
            if (bytes[i] != CHAR_0) {
                end = i
                break
            }
        }

        if (end >= start) {
            return bytes.copyOfRange(start, end + 1)
        }

        val list: MutableList<Byte> = ArrayList()
        for (b in bytes) {
            if (b != CHAR_0) {
                list.add(b)
            }
        }
        return list.toByteArray()
    }

}
