/*
 * Checks whether a latitude/longitude pair lies inside a fixed rectangle. The pair can be given
 * either as numbers or as strings that are parsed first, and both forms share the same range
 * tests, which include both ends.
 */
package com.oplus.travelengine.common.utils

class AddressUtil {
    companion object {
        private val latRange = arrayOf(3.86, 53.55)
        private val lngRange = arrayOf(73.66, 135.05)

        private fun isLatInRange(lat: Double): Boolean {
            return lat in latRange[0]..latRange[1]
        }

        private fun isLngInRange(lng: Double): Boolean {
            return lng in lngRange[0]..lngRange[1]
        }

        fun latLngInCNRange(lat: Double, lng: Double): Boolean {
            return isLatInRange(lat) && isLngInRange(lng)
        }

        /**
         * A null or unparsable string counts as out of range, so ("30.0", "abc") returns false
         * instead of throwing.
         */
        fun latLngInCNRange(lat: String?, lng: String?): Boolean {
            val latDouble = lat?.let {
                try {
                    it.toDouble()
                } catch (e: Exception) {
                    null
                }
            }
            val lngDouble = lng?.let {
                try {
                    it.toDouble()
                } catch (e: Exception) {
                    null
                }
            }
            val latInRange = latDouble?.let { isLatInRange(it) } == true
            val lngInRange = lngDouble?.let { isLngInRange(it) } == true
            return latInRange && lngInRange
        }
    }

}
