package com.oplus.gallery.foundation.exif.raw;

import android.location.Location;
import android.util.Rational;

/**
 * Shooting metadata of a photo, as read from its EXIF (TIFF) tags. A property whose tag is absent reads null.
 */
public interface PhotoMetadata extends Metadata {

    /**
     * Camera model (tag Model).
     */
    PropertyKey<String> PROP_MODEL = new PropertyKey<>("Model", String.class, PhotoMetadata.class, 0, null);

    /**
     * F-number (tag FNumber, or computed from ApertureValue).
     */
    PropertyKey<Double> PROP_APERTURE_VALUE = new PropertyKey<>("ApertureValue", Double.class, PhotoMetadata.class,
            0, null);

    /**
     * ISO speed (tag ISOSpeedRatings).
     */
    PropertyKey<Integer> PROP_ISO = new PropertyKey<>("ISO", Integer.class, PhotoMetadata.class, 0, null);

    /**
     * Flash state (tag Flash).
     */
    PropertyKey<FlashData> PROP_FLASH_DATA = new PropertyKey<>("FlashData", FlashData.class, PhotoMetadata.class,
            0, null);

    /**
     * White balance mode (tag WhiteBalance).
     */
    PropertyKey<WhiteBalance> PROP_WHITE_BALANCE = new PropertyKey<>("WhiteBalance", WhiteBalance.class,
            PhotoMetadata.class, 0, null);

    /**
     * Exposure time in seconds (tag ExposureTime).
     */
    PropertyKey<Rational> PROP_EXPOSURE_TIME = new PropertyKey<>("ExposureTime", Rational.class,
            PhotoMetadata.class, 0, null);

    /**
     * Focal length in millimetres (tag FocalLength).
     */
    PropertyKey<Rational> PROP_FOCAL_LENGTH = new PropertyKey<>("FocalLength", Rational.class,
            PhotoMetadata.class, 0, null);

    /**
     * Focal length for a 35 mm film camera (tag FocalLengthIn35mmFilm).
     */
    PropertyKey<Integer> PROP_FOCAL_LENGTH_IN_35MM = new PropertyKey<>("FocalLengthIn35mmFilm", Integer.class,
            PhotoMetadata.class, 0, null);

    /**
     * Where the photo was taken (GPS latitude and longitude).
     */
    PropertyKey<Location> PROP_LOCATION = new PropertyKey<>("Location", Location.class, PhotoMetadata.class, 0,
            null);

    /**
     * User comment (tag UserComment), without its character code prefix.
     */
    PropertyKey<String> USER_COMMENT = new PropertyKey<>("UserComment", String.class, PhotoMetadata.class, 0,
            null);

    /**
     * White balance mode: EXIF value 0 is auto, 1 manual.
     */
    enum WhiteBalance {
        AUTO, MANUAL
    }
}
