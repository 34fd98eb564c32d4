/*
 * Immutable pair of integer side limits, a maximum and a minimum.
 */
package com.oplus.gallery.foundation.liftandshift.data

data class LnsThreshold(val maxSide: Int, val minSide: Int)
