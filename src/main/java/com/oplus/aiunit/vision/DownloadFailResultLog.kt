/*
 * Builds a download-failure log message for a cloud file, passing its path through PathMask.mask
 * before printing it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData

internal class DownloadFailResultLog(private val fileMetaData: GFileMetaData): () -> String {
    override fun invoke(): String = "[FileTransfer][onDownloadFailResult] notify ${PathMask.mask(fileMetaData.filePath)} download state = 0"
}
