/*
 * Declares a blocking add-to-album call for worker threads, plus an optional cancel hook that does
 * nothing unless overridden.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import androidx.annotation.WorkerThread
import com.oplus.gallery.business_lib.model.data.base.Path

interface FileOperation {

    @WorkerThread
    fun addToAlbum(
        pathList: List<Path>,
        fileName: String? = null,
        folderPath: Path? = null,
        sourceModule: String?,
        onProgress: ((Int) -> Unit)? = null
    ): ResultEntry?

    fun operationCancel() {}
}
