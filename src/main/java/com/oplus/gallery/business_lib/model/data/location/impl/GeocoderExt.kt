package com.oplus.gallery.business_lib.model.data.location.impl

import android.location.Address
import android.location.Geocoder

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.geo.CoordinateSystemConverter
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils

private const val TAG = "LocationExt"

/**
 * Reverse-geocodes the given coordinates and returns the first address found, or null on failure.
 */
fun Geocoder?.compatGetFromLocation(latitude: Double, longitude: Double): Address? {
    if (this == null) {
        return null
    }
    // convert local GCJ-02 coordinates to WGS-84 before the lookup
    var lat = latitude
    var lng = longitude
    // The lookup expects WGS-84, so GCJ-02 input is converted first; coordinates[0] is latitude
    // and coordinates[1] longitude.
    if (FeatureUtils.isGcj02Location) {
        val coordinates = CoordinateSystemConverter.INSTANCE.gcj02ToWgs84(latitude, longitude)
        lat = coordinates[0]
        lng = coordinates[1]
    }

    // Any failure from the platform geocoder, including network errors, is logged and reported as
    // null. An empty result list also yields null through getOrNull.
    return try {
        getFromLocation(lat, lng, 1)?.getOrNull(0)
    } catch (e: Throwable) {
        GLog.e(TAG, "compatGetFromLocation, error getting address from location, error: ", e)
        null
    }
}
