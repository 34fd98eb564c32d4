/*
 * Builds the album update log line lazily, using the shared builder's contents as they are when
 * invoke is called.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

class UpdateAlbumsLog(
    val sbLog: Ref.ObjectRef<StringBuilder>
) : () -> String? {
    override fun invoke(): String? =
        VisionUtils.newLogBuilder("updateAlbumsToTable: ").append(sbLog.element).toString()
}
