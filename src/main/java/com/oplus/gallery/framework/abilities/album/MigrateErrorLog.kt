/*
 * Builds the error log for a failed album set sync migration, appending the caught Throwable after
 * the prefix.
 */
package com.oplus.gallery.framework.abilities.album

import com.oplus.aiunit.vision.LogMessageBuilder

internal class MigrateErrorLog(val e: Throwable) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("migrateAlbumSetSync, error: ").append(e).toString()
    }
}
