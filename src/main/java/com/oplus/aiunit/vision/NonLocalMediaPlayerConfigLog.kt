/*
 * Lazily supplies a fixed log message for skipping the online player config on non-local media.
 */
package com.oplus.aiunit.vision

object NonLocalMediaPlayerConfigLog : () -> String {

    override fun invoke(): String {
        return "[loadOnlinePlayerConfigIfNeed] not local media"
    }
}
