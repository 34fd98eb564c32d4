package com.oplus.gallery.framework.abilities.caching.xqip;

import com.oplus.gallery.business_lib.autocrop.CropRect;
import com.oplus.gallery.business_lib.autocrop.CropRectSet;
import com.oplus.gallery.business_lib.cache.diskcache.BlockCacheService;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.foundation.cvimageprocess.autocrop.CropRatio;

/**
 * OplusGallery Kotlin file name XqipCacheProcessor.kt
 * <p>
 * XqipCacheProcessor daemon tasks.
 * </p>
 */

public final class XqipCacheProcessorKt {

    /**
     * Builds the block cache key of an item from its id, modified time, size and 1:1 crop rect.
     */
    public static final long _access$getMakeBlockItemKey(MediaItem item) {
        // Only the 1:1 crop rect goes into the key, so crops at other ratios leave the key
        // unchanged.
        CropRect cropRect = (CropRect) CropRectSet.Companion.getCropRectMap(item.getCropRectSet()).get(CropRatio.RATIO_1_1);
        String cropText;
        // A missing 1:1 crop rect, or one whose text is null, adds an empty string, so a key is
        // still built.
        if (cropRect == null || (cropText = cropRect.toString()) == null) {
            cropText = "";
        }
        return BlockCacheService.Companion.makeItemKey(item.getId(), item.getDateModifiedInSec(), item.getFileSize(),
                cropText);
    }
}
