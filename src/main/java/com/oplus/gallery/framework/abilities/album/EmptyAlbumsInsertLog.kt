/*
 * Returns fixed log text noting that an empty album list was passed for insertion.
 */
package com.oplus.gallery.framework.abilities.album

internal object EmptyAlbumsInsertLog : Function0<String?> {
    override fun invoke(): String {
        return "insertAlbumsToTable: albums is empty"
    }
}
