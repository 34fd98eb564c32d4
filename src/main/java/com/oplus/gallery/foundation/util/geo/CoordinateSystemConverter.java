/*
 * Converts a GCJ-02 latitude/longitude pair to WGS-84 in a single pass. It computes an offset in
 * meters from the input point's distance to a fixed reference point, using a polynomial plus sine
 * terms. It then scales that offset to degrees with latitude-dependent factors and subtracts it
 * from the input. The offset is evaluated at the GCJ-02 point itself, with no iteration.
 */
package com.oplus.gallery.foundation.util.geo;

import com.oplus.aiunit.vision.CommonMathUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Coordinate system converter.
 *
 */
public final class CoordinateSystemConverter {

    /**
     * Shared instance; the converter keeps no state, so one instance can serve every caller.
     */
    @NotNull
    public static final CoordinateSystemConverter INSTANCE = new CoordinateSystemConverter();

    /**
     * Convert the GCJ-02 coordinate system to WGS-84 coordinates.
     *
     * @param gcjLat The latitude of gcj coordinate system
     * @param gcjLng The longitude of gcj coordinate system
     * @return The latitude and longitude of WGS-84 coordinate system
     */
    @NotNull
    public Double[] gcj02ToWgs84(double gcjLat, double gcjLng) {
        // x and y are the offsets from the reference point at longitude 105, latitude 35; every
        // term below depends only on them.
        double x = gcjLng - 105.0;
        double y = gcjLat - 35.0;
        double twoX = x * 2.0;
        double latBase = CommonMathUtils.multiplyAddDouble(y, 0.2, y, y * 3.0 + (-100.0 + twoX));
        double tenthX = x * 0.1;
        double tenthXy = tenthX * y;
        double latPoly = Math.sqrt(Math.abs(x)) * 0.2 + (latBase + tenthXy);
        double sixPiX = 6.0 * x * Math.PI;
        double latSixPiX = Math.sin(sixPiX) * 20.0;
        double twoPiX = twoX * Math.PI;
        double latStep1 = (Math.sin(twoPiX) * 20.0 + latSixPiX) * 2.0 / 3.0 + latPoly;
        double piY = y * Math.PI;
        double sinPiY = Math.sin(piY) * 20.0;
        double latStep2 = (Math.sin(y / 3.0 * Math.PI) * 40.0 + sinPiY) * 2.0 / 3.0 + latStep1;
        double sinTwelfthY = Math.sin(y / 12.0 * Math.PI) * 160.0;
        // dLat and dLng each add a polynomial in x and y to three pairs of sine terms, and each
        // pair is scaled by 2/3.
        double dLat = (Math.sin(piY / 30.0) * 320 + sinTwelfthY) * 2.0 / 3.0 + latStep2;
        double lngPoly = Math.sqrt(Math.abs(x)) * 0.1 + (tenthX * x + (y * 2.0 + (x + 300.0)) + tenthXy);
        double lngSixPiX = Math.sin(sixPiX) * 20.0;
        double lngStep1 = (Math.sin(twoPiX) * 20.0 + lngSixPiX) * 2.0 / 3.0 + lngPoly;
        double sinPiX = Math.sin(x * Math.PI) * 20.0;
        double lngStep2 = (Math.sin(x / 3.0 * Math.PI) * 40.0 + sinPiX) * 2.0 / 3.0 + lngStep1;
        double sinTwelfthX = Math.sin(x / 12.0 * Math.PI) * 150.0;
        double dLng = (Math.sin(x / 30.0 * Math.PI) * 300.0 + sinTwelfthX) * 2.0 / 3.0 + lngStep2;
        // Convert the offsets from meters to degrees on the reference ellipsoid
        double radLat = gcjLat / 180.0 * Math.PI;
        double sinLat = Math.sin(radLat);
        double magic = 1 - 0.006693421622965943 * sinLat * sinLat;
        double sqrtMagic = Math.sqrt(magic);
        double lngOffset = dLng * 180.0 / (Math.cos(radLat) * (6.378245E06 / sqrtMagic) * Math.PI);
        // The array holds latitude first, then longitude; subtracting the offsets moves the point
        // back toward WGS-84.
        return new Double[]{gcjLat - dLat * 180.0 / (6.335552717000426E06 / (magic * sqrtMagic) * Math.PI),
                gcjLng - lngOffset};
    }
}
