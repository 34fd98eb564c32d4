/*
 * Lazily builds the log text for a failed openFileDescriptor call, with the image URI and the
 * exception message.
 */
package com.oplus.gallery.photoeditor.editingvvm.inputarguments

internal class FileDescriptorErrorLog(private val dataSource: DataSource, private val error: Throwable) : () -> String? {
    override fun invoke(): String =
        "[getMediaItem], openFileDescriptor error，uri:${dataSource.imageUri}, exception:${error.message}"
}
