/*
 * Builds the table setup log line lazily, appending the shared builder's contents as they are when
 * invoke is called.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

class SetupTableAlbumsLog(
    val sbLog: Ref.ObjectRef<StringBuilder>
) : () -> String? {
    override fun invoke(): String? =
        VisionUtils.newLogBuilder("setupTableAlbumsAndBuckets: ").append(sbLog.element).toString()
}
