package com.oplus.gallery.pictureeditorpage.predecode;

import com.oplus.gallery.foundation.util.media.MimeTypeUtils;

/**
 * Helpers of the pre-tile decoding of the photo page.
 */
public final class PreTileUtils {

    private PreTileUtils() {
    }

    /**
     * Pre-decoded tiles are kept in the disk cache only for formats whose region decoding is slow
     * (HEIF/HEIC, raw and TIFF); other formats decode their tiles again as fast as a cached tile
     * is read back.
     */
    public static boolean shouldPreTileDiskCacheEnable(String mimeType) {
        return MimeTypeUtils.isHeifOrHeic(mimeType) || MimeTypeUtils.isRaw(mimeType)
                || MimeTypeUtils.isTiff(mimeType);
    }
}
