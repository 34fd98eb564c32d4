package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

/**
 * the pair of item data and its extractor.
 *
 * @param mediaItem media item data.
 * @param viewFrameExtractor ls frame extractor to extract video frames.
 */
class MediaExtractorPairFactory(
    private val mediaItem: MediaItem,
    private val viewFrameExtractor: LnsFrameExtractor
) : () -> Pair<MediaItem, LnsFrameExtractor> {

    /**
     * provide extractor pair.
     */
    override fun invoke(): Pair<MediaItem, LnsFrameExtractor> {
        // Each call returns a new Pair over the same item and extractor references given at
        // construction.
        return mediaItem to viewFrameExtractor
    }

}
