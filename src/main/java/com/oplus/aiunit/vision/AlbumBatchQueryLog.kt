/*
 * Builds the batch-query log text lazily, reading the shared builder's contents only when invoked.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

class AlbumBatchQueryLog(private val sbLog: Ref.ObjectRef<StringBuilder>) : () -> String {
    override fun invoke(): String {
        return "queryExistedAlbumByBatch: ${sbLog.element}"
    }
}
