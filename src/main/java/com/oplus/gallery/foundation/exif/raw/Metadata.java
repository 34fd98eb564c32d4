package com.oplus.gallery.foundation.exif.raw;

/**
 * Metadata of a photo.
 */
public interface Metadata extends BaseObject {

    /**
     * Key of the photo Date Time Original.
     */
    PropertyKey<Long> PROP_DATE_TIME_ORIGINAL = new PropertyKey<>("DateTimeOriginal", Long.class, Metadata.class, 0,
            null);
}
