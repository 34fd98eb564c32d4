/*
 * Supplies a fixed error message for a failed album table clear.
 */
package com.oplus.aiunit.vision

object ClearAlbumTableErrorLog : () -> String? {
    override fun invoke(): String? = "clearAlbumTableCount,err"
}
