/*
 * Lazy log message that appends the shared builder's text, read each time the message is built
 * rather than when this object is made.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

class AlbumsUpdateEndLog(private val sbLog: Ref.ObjectRef<StringBuilder>) : () -> String? {
    override fun invoke() = "updateAlbumsToTable:end ${sbLog.element}"
}
