/*
 * Returns fixed log text for an empty local CShot source or a database open failure.
 */
package com.oplus.gallery.framework.abilities.album

internal object CShotEmptyLog : Function0<String?> {
    override fun invoke(): String {
        return "loadAndSaveCShot local is empty or open db fail!"
    }
}
