/*
 * Fixed log message stating that there is no new system album for position updates.
 */
package com.oplus.aiunit.vision

object NoNewSystemAlbumLog : () -> String? {
    override fun invoke(): String? = "updateNewSystemAlbumPosition: no new system album"
}
