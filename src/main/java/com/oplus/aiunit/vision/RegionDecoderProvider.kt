/*
 * Supplies a region decoder for one media item each time it is invoked, going from the item to a
 * resource key, then to the application's resourcing ability, and then to the decoder request.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.contentloading.loader.TileDrawableLoader
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.codec.IRegionDecoder

/**
 * Requests a region decoder for the media item from the resourcing ability, closing the ability afterwards.
 */
class RegionDecoderProvider(val mediaItem: MediaItem, val tileDrawableLoader: TileDrawableLoader) :
    () -> IRegionDecoder? {
    /**
     * The result is null when no resource key can be made, when the application context is not a
     * GalleryApplication, or when no ability is returned; `use` accepts a null ability and closes
     * a non-null one even if the request throws, and the loader's cancelable is passed on to the
     * request.
     */
    override fun invoke(): IRegionDecoder? =
        ResourceKeyFactory.createResourceKey(mediaItem)?.let { resourceKey ->
            (tileDrawableLoader.environments.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IResourcingAbility::class.java)
                .use { ability ->
                    ability?.requestRegionDecoder(resourceKey, cancelable = tileDrawableLoader.cancelable)
                }
        }
}
