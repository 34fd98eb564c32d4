/*
 * Lazily builds an updateAlbumCover log line from a shared StringBuilder, read only when invoked,
 * so text appended later still appears.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

final class AlbumCoverUpdateLogLambda(private val sbLog: Ref.ObjectRef<StringBuilder>) : Function0<String> {

    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("updateAlbumCover:").append(this.sbLog.element).toString()
    }
}
