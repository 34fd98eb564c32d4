/*
 * Names what to decode: an open file descriptor, a file path, or both.
 */
package com.oplus.gallery.framework.editingability.codec.inter

import android.os.ParcelFileDescriptor

data class DecoderSource(
    val fd: ParcelFileDescriptor?,
    val filePath: String?
) {
    override fun toString(): String {
        return "DecoderSource(fd=$fd" +
            ", filePath=$filePath)"
    }
}
