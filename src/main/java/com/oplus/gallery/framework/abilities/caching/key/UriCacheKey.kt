/*
 * Identifies a cached image loaded through a content Uri, together with the crop applied to it. It
 * carries no modification time. Both constructors default the crop to a center rect crop.
 */
package com.oplus.gallery.framework.abilities.caching.key

import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.item.BaseUriItem
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.key.UriMediaResourceKey
import com.oplus.gallery.framework.annotation.GalleryFramework

@GalleryFramework
class UriCacheKey : CacheKey {
    val contentUri: Uri
    val cropParams: CropParams

    constructor(
        uriItem: BaseUriItem,
        cropParams: CropParams = CropParams.centerRectCrop()
    ) {
        // A BaseUriItem without a content Uri is rejected with IllegalArgumentException, so
        // contentUri is never null.
        this.contentUri = uriItem.contentUri ?: throw IllegalArgumentException("Uri should not be null for UriItem.")
        this.cropParams = cropParams
    }

    constructor(
        resourceKey: UriMediaResourceKey,
        cropParams: CropParams = CropParams.centerRectCrop()
    ) {
        this.contentUri = resourceKey.contentUri
        this.cropParams = cropParams
    }
}
