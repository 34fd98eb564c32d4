/*
 * A media item for a shared thumbnail, keyed by the file id taken from its path suffix. It counts
 * as loaded once that id is non-empty, and it never reports a cloud or local file.
 */
package com.oplus.gallery.business_lib.model.data.base.item

import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path

class SharedThumbnailImage(path: Path) : MediaItem(MediaObject.nextVersionNumber()) {

    val fileId: String

    init {
        setPath(path)
        fileId = path.suffix
    }

    override fun isLoaded(): Boolean {
        return fileId.isNotEmpty()
    }

    override fun isCloudFileExist(): Boolean {
        return false
    }

    override fun isLocalFileExist(): Boolean {
        return false
    }
}
