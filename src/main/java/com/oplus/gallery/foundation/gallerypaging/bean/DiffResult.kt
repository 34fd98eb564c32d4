/*
 * Pairs a list of DiffEvent values with an old and a new version number.
 */
package com.oplus.gallery.foundation.gallerypaging.bean

data class DiffResult(val oldVersion: Long, val newVersion: Long, val diffEvents: List<DiffEvent>)
