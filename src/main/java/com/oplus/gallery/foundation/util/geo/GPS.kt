package com.oplus.gallery.foundation.util.geo

import kotlin.math.abs

/**
 * Checks and EXIF forms of GPS coordinates. A location is a (latitude, longitude) pair in degrees;
 * (0, 0) stands for "no location", as the media store keeps it.
 */
object GPS {
    private const val MAX_LATITUDE = 90.0
    private const val MAX_LONGITUDE = 180.0
    private const val MINUTES_PER_DEGREE = 60
    private const val SECONDS_PER_MINUTE = 60
    private const val SECOND_DENOMINATOR = 1000

    /** Whether the latitude is out of range or zero (no location). */
    @JvmStatic
    fun isLatInValid(latitude: Double): Boolean =
        latitude.isNaN() || (abs(latitude) > MAX_LATITUDE) || (latitude == 0.0)

    @JvmStatic
    fun isLatLngInvalid(latitude: Double, longitude: Double): Boolean =
        latitude.isNaN() || longitude.isNaN() ||
            (abs(latitude) > MAX_LATITUDE) || (abs(longitude) > MAX_LONGITUDE) ||
            ((latitude == 0.0) && (longitude == 0.0))

    /** An array that is null or shorter than two is invalid. */
    @JvmStatic
    fun isLatLngInvalid(latLng: DoubleArray?): Boolean =
        (latLng == null) || (latLng.size < 2) || isLatLngInvalid(latLng[0], latLng[1])

    @JvmStatic
    fun isLatLngValid(latLng: DoubleArray?): Boolean = !isLatLngInvalid(latLng)

    /** The absolute value as an EXIF rational triple "degrees/1,minutes/1,seconds*1000/1000". */
    @JvmStatic
    fun convert(value: Double): String {
        val absolute = abs(value)
        val degrees = absolute.toInt()
        val minutesValue = (absolute - degrees) * MINUTES_PER_DEGREE
        val minutes = minutesValue.toInt()
        val seconds = ((minutesValue - minutes) * SECONDS_PER_MINUTE * SECOND_DENOMINATOR).toLong()
        return "$degrees/1,$minutes/1,$seconds/$SECOND_DENOMINATOR"
    }

    @JvmStatic
    fun latitudeRef(latitude: Double): String = if (latitude < 0) "S" else "N"

    @JvmStatic
    fun longitudeRef(longitude: Double): String = if (longitude < 0) "W" else "E"
}
