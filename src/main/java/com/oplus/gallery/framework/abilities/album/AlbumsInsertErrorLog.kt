/*
 * Returns fixed log text marking an error while inserting albums into the table.
 */
package com.oplus.gallery.framework.abilities.album

internal object AlbumsInsertErrorLog : Function0<String?> {
    override fun invoke(): String {
        return "insertAlbumsToTable,err"
    }
}
