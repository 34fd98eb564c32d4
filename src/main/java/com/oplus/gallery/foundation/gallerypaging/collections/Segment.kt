/*
 * Pairs an IntRange with a list of data; the constructor does not check that the list size matches
 * the range.
 */
package com.oplus.gallery.foundation.gallerypaging.collections

data class Segment<DATA>(val range: IntRange, val data: List<DATA>)
