package com.oplus.gallery.framework.abilities.editing.algo

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isLhdrPhoto
import com.oplus.gallery.business_lib.model.data.base.item.isUhdrPhoto
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageType

/**
 * The color space schemes for HDR photo.
 */
object HdrScheme {
    /**
     * The not a HDR photo(SDR).
     */
    const val SCHEME_HDR_NONE = "hdr_none"

    /**
     * The Dolby vision for HDR [MediaItem].
     */
    const val SCHEME_HDR_DOLBY = "hdr_dolby"

    /**
     * The hlg for HDR [MediaItem].
     */
    const val SCHEME_HDR_HLG = "hdr_hlg"

    /**
     * The pq for HDR [MediaItem].
     */
    const val SCHEME_HDR_PQ = "hdr_pq"

    /**
     * The local HDR color space (LHDR).
     */
    const val SCHEME_LOCAL_HDR = "local_hdr"

    /**
     * The ultra HDR (UHDR).
     */
    const val SCHEME_ULTRA_HDR = "ultra_hdr"

    /**
     * Get hdr scheme.
     *
     * @param mediaItem The photo image will be operated.
     * @return The HDR of photo be returned if the media type is photo, or null if it is not a photo.
     */
    @JvmStatic
    fun getHdrScheme(mediaItem: MediaItem): String? {
        // Media type 1 is a photo.
        if (mediaItem.mediaType != 1) {
            // A non-photo returns null rather than SCHEME_HDR_NONE, so callers can tell "not a
            // photo" apart from an SDR photo.
            return null;
        }
        return when {
            // LHDR is checked before UHDR, so an item that reports both flags maps to
            // SCHEME_LOCAL_HDR; swapping these branches changes that result.
            mediaItem.isLhdrPhoto -> SCHEME_LOCAL_HDR
            mediaItem.isUhdrPhoto -> SCHEME_ULTRA_HDR
            else -> SCHEME_HDR_NONE;
        }
    }

    /**
     * Get hdr scheme, generic type.
     *
     * @param hdrImageType [HdrImageType] used to get HDR scheme.
     * @return The HDR scheme of photo.
     */
    @JvmStatic
    fun getHdrScheme(hdrImageType: HdrImageType): String? {
        // This when has no else branch, so it must cover every HdrImageType value to compile.
        // Adding a new type means adding a branch here. Each branch returns a non-null constant,
        // so the null in the return type is never produced by this overload.
        return when (hdrImageType) {
            HdrImageType.LHDR -> SCHEME_LOCAL_HDR;
            HdrImageType.UHDR -> SCHEME_ULTRA_HDR;
        };
    }
}
