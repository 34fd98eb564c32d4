/*
 * Supplies the log message for a downloaded file whose image is missing from the database, naming
 * the file's path.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData

class DownloadNotFoundLog(
    private val downloadedFileData: GFileMetaData
) : () -> String? {

    /**
     * The path goes through PathMask.mask before it is appended, so it is not written raw.
     */
    override fun invoke(): String? = StringBuilders.newLogBuilder(
        "[FileTransfer][onDownloadSuccessResult] not found image in db. delete file "
    ).append(PathMask.mask(downloadedFileData.filePath)).toString()

}
