/*
 * Builds a log message naming the mime type that the local bitmap requester does not support. The
 * mime type is read from the resource key only when invoke runs.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaResourceKey

internal class UnsupportedMimeTypeMessage(
    private val resourceKey: LocalMediaResourceKey
) : () -> String? {
    override fun invoke(): String? =
        newLogBuilder("getLocalBitmapRequester: Not support the mimeType ")
            .append(resourceKey.mimeType).append(" for LocalMediaResourceKey.").toString()
}
