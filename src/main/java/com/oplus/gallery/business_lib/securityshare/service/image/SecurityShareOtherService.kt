/*
 * Handles images of all other formats by forwarding to the inherited bitmapCompressToNewImage,
 * passing the timestamp flag unchanged.
 */
package com.oplus.gallery.business_lib.securityshare.service.image

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

class SecurityShareOtherService : SecurityShareBaseImageService() {

    override fun writeCacheFile(mediaItem: MediaItem, needTimeStamp: Boolean): String? {
        return bitmapCompressToNewImage(mediaItem, needTimeStamp)
    }
}
