/*
 * Returns fixed log text marking an exception in the CShot query.
 */
package com.oplus.gallery.framework.abilities.album

internal object CShotQueryExceptionLog : Function0<String?> {
    override fun invoke(): String {
        return "loadAndSaveCShot query Exception"
    }
}
