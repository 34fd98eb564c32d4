/*
 * Builds the end-of-update log line for the album cover, reading the builder from the ref only at
 * invoke time so appends made before then are included.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

class UpdateAlbumCoverLogMessage(private val sbLog: Ref.ObjectRef<StringBuilder>) : Function0<String?> {
    override fun invoke(): String {
        return newLogBuilder("updateAlbumCover end:").append(sbLog.element).toString()
    }
}
