/*
 * Immutable data class holding an effect's nullable path, Int type and Long duration.
 */
package com.oplus.gallery.framework.abilities.videoedit.data

data class FxInfo(val filePath: String?, val type: Int, val duration: Long)
