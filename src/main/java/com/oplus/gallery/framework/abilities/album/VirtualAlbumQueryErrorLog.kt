/*
 * Returns fixed log text marking an exception in the virtual album query.
 */
package com.oplus.gallery.framework.abilities.album

internal object VirtualAlbumQueryErrorLog : Function0<String?> {
    override fun invoke(): String {
        return "queryVirtualAlbumFromLocalMedia query Exception"
    }
}
