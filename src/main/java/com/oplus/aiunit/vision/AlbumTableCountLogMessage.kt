/*
 * Builds a lazily evaluated log line with the shared counter's value at the time the message is
 * read.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

class AlbumTableCountLogMessage(private val updateCount: Ref.IntRef) :
    Function0<String> {
    override fun invoke(): String {
        return "clearAlbumTableCount: updateCount=${updateCount.element}"
    }
}
