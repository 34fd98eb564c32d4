/*
 * Immutable integer pair with x and y both defaulting to zero.
 */
package com.oplus.gallery.business_lib.timeline.layout

data class Point(val x : Int = 0,val y : Int = 0)
