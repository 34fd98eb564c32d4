package com.oplus.gallery.foundation.util.mask

import java.util.regex.Matcher

/**
 * Singleton object for handling the masking of latitude and longitude coordinates in a string.
 * This object uses a regular expression to identify and mask parts of geographical coordinates.
 */
object LatlngMask : RegexDataMask(
    "(-?((0|1?[0-7]?[0-9]?)(([.][0-9]{1,20})?)|180(([.][0]{1,20})?)),-?((0|[1-8]?[0-9]?)(([.][0-9]{1,20})?)|90(([.][0]{1,20})?)))",
) {
    const val NAME = "LatlngMask"

    override fun replace(value: String, matcher: Matcher): List<Pair<Int, Int>> {
        // Group 1 is the whole "lat,lng" pair; offsets inside it are shifted by startIndex to
        // index into value.
        val startIndex = matcher.start(1)
        val result = value.subSequence(startIndex, matcher.end(1))
        val ret = mutableListOf<Pair<Int, Int>>()
        // The pattern allows exactly one comma in group 1, so the split always yields latitude
        // then longitude.
        val latlngList = result.split(",")
        val lat = latlngList[0];
        val lng = latlngList[1]
        val keep = 6
        val latSplitIndex = lat.indexOf(".")
        // Only fractions longer than 6 digits are masked: "12.12345678" keeps "12.123456" and
        // masks "78".
        if (latSplitIndex >= 0 && lat.length - latSplitIndex - 1 > keep) {
            ret.add(Pair(startIndex + latSplitIndex + 1 + keep, startIndex + lat.length))
        }
        val lngSplitIndex = lng.indexOf(".")
        if (lngSplitIndex >= 0 && lng.length - lngSplitIndex - 1 > keep) {
            // The longitude offset skips the latitude text plus the comma.
            ret.add(Pair(startIndex + lat.length + 1 + lngSplitIndex + 1 + keep,
                startIndex + lat.length + 1 + lng.length))
        }
        return ret
    }
}
