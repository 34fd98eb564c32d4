package com.oplus.gallery.foundation.uikit.lifecycle

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.whenStateAtLeast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.oplus.gallery.foundation.util.debug.GLog
import kotlinx.coroutines.launch

/**
 * BroadcastReceiver with Lifecycle, please use [Builder] to create instance.
 *
 * @property context Context
 * @property lifecycle Lifecycle
 * @property receivers MutableMap<String, (Intent) -> Unit>
 */
class LocalBroadcastRegister private constructor(
    private val context: Context,
    private var lifecycle: Lifecycle,
    private var atLeastState: Lifecycle.State,
    private var filter: IntentFilter,
    private val receivers: MutableMap<String, (Intent) -> Unit>
) : BroadcastReceiver(), LifecycleEventObserver {

    companion object {
        private const val TAG = "LocalBroadcastRegister"
    }

    /**
     * Handle state changed.
     *
     * @param source LifecycleOwner
     * @param event Event
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Registration is tied to ON_CREATE. addObserver replays the missed events, so calling
        // register() on an already started lifecycle still registers.
        if (event == Lifecycle.Event.ON_CREATE) {
            GLog.d(TAG, "onStateChanged: current event: $event, register receiver")
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter)
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            GLog.d(TAG, "onStateChanged: current event: $event, unregister receiver")
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
            // Removes this observer once the lifecycle is destroyed, so it is not held any longer.
            unregister()
        }
    }

    /**
     * Call when receiving a broadcast.
     *
     * @param context Context
     * @param intent Intent
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Each broadcast is held in a coroutine until the lifecycle reaches at least atLeastState.
        // If the lifecycle is destroyed first, the coroutine is cancelled and the intent is
        // dropped.
        lifecycle.coroutineScope.launch {
            // The handler is looked up by action. An intent whose action is null or has no handler
            // from withCheck is ignored.
            lifecycle.whenStateAtLeast(
                atLeastState,
                block = {
                    GLog.d(
                        TAG,
                        "onReceive: ${lifecycle.currentState}, $atLeastState, $intent"
                    )
                    receivers[intent.action]?.invoke(intent)
                }
            )
        }
    }

    /**
     * Observe lifecycle.
     *
     */
    fun register() {
        lifecycle.addObserver(this)
    }

    /**
     * Stop observing lifecycle.
     *
     */
    fun unregister() {
        lifecycle.removeObserver(this)
    }

    /**
     * Builder of LocalBroadcastRegister
     *
     */
    class Builder(
        private var context: Context,
        private var lifecycle: Lifecycle,
        private var atLeastState: Lifecycle.State,
        private var filter: IntentFilter
    ) {
        /**
         * Receivers map <action, then>
         */
        private val receivers = mutableMapOf<String, (Intent) -> Unit>()

        /**
         * Generate LocalBroadcastRegister
         *
         * @return LocalBroadcastRegister
         */
        fun build(): LocalBroadcastRegister {
            // The builder's map is passed without copying, so a withCheck call made after build()
            // also changes this instance.
            return LocalBroadcastRegister(context, lifecycle, atLeastState, filter, receivers)
        }

        /**
         * Add listener to receiver
         *
         * @param action String
         * @param func Function of (Intent) -> Unit
         * @return Builder
         */
        fun withCheck(action: String, func: (Intent) -> Unit): Builder {
            // A second handler for the same action replaces the first.
            receivers[action] = func
            return this
        }
    }
}
