/*
 * Builds, only when invoked, the message logged when an export is skipped because neither an
 * intent nor a bundle exists.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

internal object ExportArgumentsIgnoredLog : () -> String {

    override fun invoke(): String {
        return "[exportCurrentInputArgumentsStatus] ignore, both intent and bundle are null!"
    }

}
