/*
 * Formats a media store camera quick URI failure as a log message that includes the throwable's
 * message.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal class MediaStoreUriErrorLog(private val e: Throwable) : () -> String? {
    override fun invoke(): String? = "configList media store camera quick uri is error,${e.message}"
}
