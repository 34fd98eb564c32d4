/*
 * A shared supplier that returns the fixed no-duplicate-albums log text.
 */
package com.oplus.aiunit.vision

object NoDuplicateAlbumsLogMessage : () -> String? {
    override fun invoke(): String? {
        return "compatDuplicateAlbums: no duplicate albums"
    }
}
