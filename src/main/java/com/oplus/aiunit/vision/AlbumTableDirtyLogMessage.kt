/*
 * A singleton () -> String that always returns the same log text for an exception in the
 * isAlbumTableDirty query.
 */
package com.oplus.aiunit.vision

object AlbumTableDirtyLogMessage : () -> String {
    override fun invoke(): String {
        return "isAlbumTableDirty query Exception"
    }
}
