/*
 * Holds what one registration needs: the OriginalReceiver, its IntentFilter, an optional
 * permission and an optional Handler that forwarded broadcasts run on.
 */
package com.oplus.gallery.foundation.uikit.broadcast.bus

import android.content.IntentFilter
import android.os.Handler

/**
 * 待存储的接收者数据
 */
data class ReceiverData(
    val original: OriginalReceiver,
    val filter: IntentFilter,
    val permission: String? = null,
    val scheduler: Handler? = null
) {
    // 不比较filter和permission
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReceiverData) {
            return false
        }
        if (original != other.original) return false
        if (scheduler != other.scheduler) return false
        return true
    }

    override fun hashCode(): Int {
        // Hashes only original and scheduler, matching equals, so entries that differ only in
        // filter or permission collide and compare equal.
        var result = original.hashCode()
        result = 31 * result + (scheduler?.hashCode() ?: 0)
        return result
    }
}
