/*
 * Pairs a sort order with the dimension it is applied to, as one value.
 */
package com.oplus.gallery.framework.abilities.data

import com.oplus.gallery.framework.annotation.GalleryApp

@GalleryApp
data class SortRule(val order: Order, val dimension: Dimension)
