/*
 * Builds a log line with the shared builder's contents at the time the message is read.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

class TableAlbumLogMessage(private val sbLog: Ref.ObjectRef<StringBuilder>) : Function0<String> {
    override fun invoke(): String {
        return "setupTableAlbumsAndBuckets:end ${sbLog.element}"
    }
}
