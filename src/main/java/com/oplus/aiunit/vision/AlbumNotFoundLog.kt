/*
 * Lazily supplies the fixed log text for an album query that returned no row.
 */
package com.oplus.aiunit.vision

internal object AlbumNotFoundLog :
    () -> String {
    override fun invoke(): String {
        return "queryExistedAlbumByBucketPath: not found row!"
    }
}
