/*
 * Pairs an integer track type with an optional system property string.
 */
package com.oplus.nearx.track

data class TrackTypeBean(
        /**
         * type
         */
        val trackType: Int,
        /**
         * systemProperty
         */
        val systemProperty: String = ""
)
