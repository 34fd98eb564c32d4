package com.oplus.gallery.framework.abilities.caching.key;

import com.oplus.gallery.framework.annotation.GalleryFramework;

/**
 * {@link GeoLocationCacheKey} used to define GeoLocation cache key.
 */
@GalleryFramework
public final class GeoLocationCacheKey extends CacheKey {
    /**
     * Both coordinates are final, so a key never changes after it is built. Neither this class nor
     * CacheKey overrides equals or hashCode.
     */
    public final double latitude;
    public final double longitude;

    /**
     * Init the GeoLocationCacheKey with the specified latitude and longitude.
     *
     * @param latitude latitude coordinate of the location.
     * @param longitude longitude coordinate of the location.
     */
    public GeoLocationCacheKey(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }
}
