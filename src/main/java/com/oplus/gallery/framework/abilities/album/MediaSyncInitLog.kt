/*
 * Returns fixed log text, with a trailing space, marking media sync listener setup.
 */
package com.oplus.gallery.framework.abilities.album

internal object MediaSyncInitLog : Function0<String?> {
    override fun invoke(): String {
        return "initMediaSyncListener "
    }
}
