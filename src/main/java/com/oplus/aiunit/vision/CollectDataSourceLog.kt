/*
 * Lazily builds a log line that describes the editing data source. The image URI and the file path
 * pass through PathMask before they are appended, while the rotation and the media item and set
 * paths are appended as given.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource

class CollectDataSourceLog(
    private val source: DataSource,
    private val rotation: Int,
    private val filePath: String?,
    private val mediaItemPath: String,
    private val mediaSetPath: String
) : () -> String? {
    override fun invoke(): String = StringBuilder("collectDataSource, uri=")
        .append(PathMask.mask(source.imageUri.toString()))
        .append(", rotation:").append(rotation)
        .append(", filePath=").append(PathMask.mask(filePath))
        .append(", itemPath=").append(mediaItemPath)
        .append(", setPath=").append(mediaSetPath)
        .toString()
}
