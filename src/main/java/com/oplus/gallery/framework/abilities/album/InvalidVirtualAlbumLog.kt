/*
 * Returns fixed log text for an invalid virtual album that is not loaded.
 */
package com.oplus.gallery.framework.abilities.album

internal object InvalidVirtualAlbumLog : Function0<String?> {
    override fun invoke(): String {
        return "queryVirtualAlbumFromLocalMedia: invalid album, not to load"
    }
}
