/*
 * Identifies a subscription by its host context and receiver, holding the host only through a weak
 * reference. equals and hashCode use hostId and receiver and ignore host, so entries for the same
 * host and receiver stay equal after the reference is cleared or replaced.
 */
package com.oplus.gallery.foundation.uikit.broadcast.bus

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.text.TextUtils
import java.lang.ref.WeakReference

data class OriginalReceiver(
    var host: WeakReference<Context>?,
    val hostId: String?,
    val receiver: BroadcastReceiver?
) {
    /**
     * hostId is computed once here; if the reference is null or already cleared, hostId is null.
     */
    constructor(
        host: WeakReference<Context>? = null,
        receiver: BroadcastReceiver? = null
    ) : this(host, getHostId(host?.get()), receiver)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OriginalReceiver) {
            return false
        }

        // 不比较host
        if (!TextUtils.equals(hostId, other.hostId)) return false
        if (receiver != other.receiver) return false

        return true
    }

    override fun hashCode(): Int {
        var result = hostId?.hashCode() ?: 0
        result = 31 * result + (receiver?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Service 以类名作为宿主id，其他宿主以“类名@identityHashCode”作为宿主id
         * @return null: 宿主为空
         */
        fun getHostId(host: Context?): String? {
            // All instances of one Service class share an id, while any other context gets a
            // per-object id, for example Foo@12345 for one Foo instance.
            return host?.let {
                (if (host is Service) host.javaClass.name else it.javaClass.name + "@" + System.identityHashCode(it))
            }
        }
    }
}
