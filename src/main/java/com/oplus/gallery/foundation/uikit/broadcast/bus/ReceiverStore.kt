/*
 * Keeps registered broadcast receivers grouped by a host id string, plus a separate set of
 * OriginalReceiver records marked for later removal. Each of the two collections is guarded by
 * synchronizing on the collection itself, so the two are locked independently. A removal record
 * matches by host id, where a null receiver stands for every receiver of that host, or by receiver
 * alone when it has no host id. markToPendingRemoval adds records, isPendingRemoval checks against
 * them and clearPendingRemoval deletes them.
 */
package com.oplus.gallery.foundation.uikit.broadcast.bus

import android.content.BroadcastReceiver
import android.text.TextUtils
import android.util.ArraySet
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * The receiver(or OriginalReceiver) is registered with this store.
 *
 * To remove the receiver(or OriginalReceiver), mark it to be removed
 */
internal class ReceiverStore {

    /**
     * Host id to the receivers collected for it. removeReceiver drops a host's entry as soon as
     * its set becomes empty.
     */
    private val receiversByHost = mutableMapOf<String, ArraySet<BroadcastReceiver>>()

    /**
     * Removal records. They are guarded by their own lock, separate from receiversByHost.
     */
    private val pendingRemovals = mutableSetOf<OriginalReceiver>()

    fun collectReceiver(hostId: String, receiver: BroadcastReceiver): Boolean {
        synchronized(receiversByHost) {
            // getOrPut creates the host's set on first use. The call returns false when the same
            // receiver was already collected for this host.
            return receiversByHost.getOrPut(hostId, { ArraySet() }).add(receiver)
        }
    }

    fun removeReceiver(hostId: String, receiver: BroadcastReceiver) {
        synchronized(receiversByHost) {
            receiversByHost[hostId]?.let { receivers ->
                if (receivers.remove(receiver) && receivers.isEmpty()) {
                    // The key is removed only when a receiver was actually removed and none
                    // remain, so hasReceiver() with no id turns false once no host holds
                    // receivers.
                    receiversByHost.remove(hostId)
                }
            }
        }
    }

    fun getReceivers(hostId: String): ArraySet<BroadcastReceiver>? {
        synchronized(receiversByHost) {
            // Returns a copy taken under the lock, so callers can iterate it while other threads
            // change the store. Returns null for an unknown host.
            return receiversByHost[hostId]?.let { temp ->
                var receiver = ArraySet<BroadcastReceiver>()
                receiver.addAll(temp)
                receiver
            }
        }
    }

    fun hasReceiver(hostId: String? = null): Boolean {
        synchronized(receiversByHost) {
            // A null or empty id asks whether any host still has receivers.
            return if (hostId.isNullOrEmpty()) {
                receiversByHost.isNotEmpty()
            } else {
                receiversByHost[hostId]?.isNotEmpty() ?: false
            }
        }
    }

    fun clearPendingRemoval(originalReceiver: OriginalReceiver): Boolean {
        synchronized(pendingRemovals) {
            // Example: hostId "a" with a null receiver deletes every record of host "a"; with a
            // receiver it deletes only the records for that receiver. Without a host id, records
            // are matched by receiver across all hosts. With neither, nothing is deleted and the
            // result is false.
            return if (!originalReceiver.hostId.isNullOrEmpty()) {
                pendingRemovals.removeAll { pendingReceiver ->
                    // put a condition to delete all receivers in same act
                    // if originalReceiver.receiver is null.
                    TextUtils.equals(pendingReceiver.hostId, originalReceiver.hostId)
                        && (originalReceiver.receiver == null
                        || pendingReceiver.receiver == originalReceiver.receiver)
                }
            } else if (originalReceiver.receiver != null) {
                pendingRemovals.removeAll { pendingReceiver ->
                    pendingReceiver.receiver == originalReceiver.receiver
                }
            } else {
                false
            }
        }
    }

    fun isPendingRemoval(originalReceiver: OriginalReceiver): Boolean {
        synchronized(pendingRemovals) {
            // A record that has a host id and a null receiver covers every receiver of that host.
            // A record without a host id matches only an equal, non-null receiver.
            return pendingRemovals.any { pendingReceiver ->
                if (!pendingReceiver.hostId.isNullOrEmpty()) {
                    // pendingReceiver.receiver == null means
                    // all receivers in this act is need to remove
                    TextUtils.equals(pendingReceiver.hostId, originalReceiver.hostId)
                        && (pendingReceiver.receiver == null
                        || pendingReceiver.receiver == originalReceiver.receiver)
                } else {
                    originalReceiver.receiver != null
                        && pendingReceiver.receiver == originalReceiver.receiver
                }
            }
        }
    }

    fun markToPendingRemoval(originalReceiver: OriginalReceiver): Boolean {

        // If an existing record already covers this one, it is not added and the result is false.
        if (isPendingRemoval(originalReceiver)) {
            return false
        }

        synchronized(pendingRemovals) {
            return pendingRemovals.add(originalReceiver)
        }
    }

    /**
     * Builds and logs the two collections one after the other under the tag BroadcastBus. Each
     * part is assembled under its own lock and logged after that lock is released.
     */
    fun dump() {
        val sb = StringBuilder()
        synchronized(receiversByHost) {
            sb.append("receivers(${receiversByHost.size}):")
                .append("\r\n")
            receiversByHost.forEach { (key: String, receivers: ArraySet<BroadcastReceiver>) ->
                sb.append("act=$key broadcastReceivers(${receivers.size})")
                    .append(" [")
                receivers.joinTo(sb)
                    .append("]")
                    .append("\r\n")
            }
        }
        GLog.d("BroadcastBus", sb.toString())
        sb.clear()

        synchronized(pendingRemovals) {
            sb.append("pendingRemovals(${pendingRemovals.size}):")
                .append("\r\n")
            pendingRemovals.forEach { receiver ->
                sb.append("pendingRemovalOriginalReceiver=(${receiver.hostId} : ${receiver.receiver})")
                    .append("\r\n")
            }
        }

        GLog.d("BroadcastBus", sb.toString())
    }
}
