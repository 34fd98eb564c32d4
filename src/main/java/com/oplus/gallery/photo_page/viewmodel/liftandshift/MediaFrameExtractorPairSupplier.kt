package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

/**
 * the pair of item data and its extractor.
 *
 * @param mediaItem media item data.
 * @param viewFrameExtractor ls frame extractor to extract video frames.
 *
 */
class MediaFrameExtractorPairSupplier(private val mediaItem: MediaItem,
    private val viewFrameExtractor: LnsFrameExtractor
) : () -> Pair<MediaItem, LnsFrameExtractor>{

    /**
     * provide extractor pair.
     */
    override fun invoke(): Pair<MediaItem, LnsFrameExtractor> {
        // A new Pair per call over the references passed to the constructor, as in
        // MediaExtractorPairFactory.
        return mediaItem to viewFrameExtractor
    }
}
