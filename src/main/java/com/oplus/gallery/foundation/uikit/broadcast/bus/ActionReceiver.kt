/*
 * Shares one platform broadcast registration for a single action among many receivers. addReceiver
 * merges each receiver's filter categories into one set and registers, or re-registers, this
 * receiver with an IntentFilter built from that set. onReceive checks the action, then on the
 * coordinator handler dispatches to each attached receiver whose categories match. removeReceiver
 * unregisters once no receivers remain. The receiver set and the categories are guarded by
 * synchronizing on this instance, while isRegistered is volatile so the handler thread sees its
 * changes.
 */
package com.oplus.gallery.foundation.uikit.broadcast.bus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.text.TextUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal class ActionReceiver(internal val properties: ActionReceiverProperties,
                              private val coordinatorHandler: Handler,
                              internal val checkOriginalReceiverActiveAction: (originalReceiver: OriginalReceiver) -> Boolean) : BroadcastReceiver() {
    /**
     * Read without the lock inside posted onReceive work, so a removal made on another thread is
     * seen there.
     */
    @Volatile
    internal var isRegistered: Boolean = false
    internal val receiverDataSet: MutableSet<ReceiverData> = mutableSetOf()
    private val categories: MutableSet<String> = mutableSetOf()

    fun addReceiver(receiverData: ReceiverData) {
        if (receiverData.filter.hasAction(properties.action)) {
            val filterCategories = receiverData.filter.run {
                categoriesIterator()?.asSequence() ?: emptySequence()
            }
            synchronized(this) {
                // True only when a new category appeared, which forces the re-registration below
                // so the platform filter includes it.
                val categoriesChanged = categories.addAll(filterCategories)

                // Matching uses ReceiverData equality, so an equal entry is reused and its
                // categories merged instead of being added twice.
                val originalReceiver = receiverDataSet.find { it == receiverData }
                if (originalReceiver != null) {
                    // if weakRef released, reattach the receiver instance
                    if (originalReceiver.original.host?.get() == null) {
                        originalReceiver.original.host = receiverData.original.host
                    }

                    filterCategories.forEach {
                        originalReceiver.filter.addCategory(it)
                    }
                } else {
                    receiverDataSet.add(receiverData)
                }

                when {
                    // The first receiver registers; later ones re-register only on new categories,
                    // e.g. adding category B to the set {A} unregisters and then registers with
                    // {A, B}.
                    !isRegistered -> {
                        registerReceiver()
                        isRegistered = true
                    }
                    categoriesChanged -> {
                        unregisterReceiver2()
                        registerReceiver()
                    }
                    else -> Unit
                }
            }
        } else {
            GLog.w(TAG, "[addReceiver] Attach ${receiverData.original.receiver} to ${properties.action} without correct action")
        }
    }

    private fun registerReceiver() {
        GTrace.trace("registerReceiver act=${properties.action}") {
            ContextGetter.context.registerReceiver(
                    this,
                    IntentFilter(properties.action).apply {
                        // An intent matches an IntentFilter only if each of its categories is in
                        // the filter, so the filter must hold the union of every receiver's
                        // categories.
                        categories.forEach { addCategory(it) }
                    },
                    properties.permission,
                    coordinatorHandler,
                    properties.flags
            )
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != properties.action) {
            GLog.w(TAG, "[onReceive] ${intent?.action} is received in the receiver of ${properties.action}.")

            return
        }

        // Delivery is deferred to the coordinator thread; if the last receiver is removed in
        // between, isRegistered is false and the broadcast is dropped.
        coordinatorHandler.post {
            if (!isRegistered) {
                return@post
            }

            // The snapshot is taken under the lock so receivers can be added or removed while
            // dispatching runs.
            synchronized(this@ActionReceiver) { receiverDataSet.toList() }.forEach {
                // Receiver hasn't detached and its categories match
                if (it.original.receiver != null && it.filter.matchCategories(intent?.categories) == null) {
                    try {
                        coordinatorHandler.post {
                            it.original.receiver?.onReceive(context, intent)
                        }
                    } catch (e: Exception) {
                        GLog.e(TAG,"onMainThread error: ${e.message}")
                    }
                }
            }
        }
    }

    fun removeReceiver(originalReceiver: OriginalReceiver) {
        synchronized(this) {
            // Entries are removed only when both the receiver and the hostId are set.
            if ((originalReceiver.receiver == null) || TextUtils.isEmpty(originalReceiver.hostId)) {
                GLog.w(TAG, "HostId and receiver are empty!")
            } else {
                receiverDataSet.removeAll {
                    originalReceiver == it.original
                }
            }

            // When the last receiver is gone, the receiver unregisters and clears its categories
            // so that a later addReceiver starts a fresh registration.
            if (receiverDataSet.isEmpty() && isRegistered) {
                unregisterReceiver2()
                categories.clear()
                isRegistered = false
            }
        }

    }

    private fun unregisterReceiver2() {
        // Unregistering a receiver the context does not hold throws, so such a failure is logged
        // instead of being propagated.
        runCatching {
            GTrace.trace("unregisterReceiver act=${properties.action}") {
                ContextGetter.context.unregisterReceiver(this)
            }
        }.onFailure {
            GLog.e(TAG, "Unregister fail for action ${properties.action}", it)
        }
    }

    companion object {
        private const val TAG = "ActionReceiver"
    }
}
