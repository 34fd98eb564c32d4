/*
 * Routes data broadcasts to processors, chosen by an integer type. There are two maps. One holds
 * processors built by reflection from the class names in BuildConfig.DATA_BROADCAST_PROCESSORS; it
 * is filled on the first reflection-tagged broadcast. The other holds processors registered at
 * runtime with a listener. Intents built by makeBroadcast are tagged as reflection and go to the
 * first map. Any other intent reaches only a processor that registerProcessor has already put in
 * the second map.
 */
package com.oplus.travelengine.databroadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import com.oplus.travelengine.common.BuildConfig
import com.oplus.travelengine.common.utils.LogWrapper
import com.oplus.travelengine.databroadcast.base.AbstractBaseProcessor

object DataBroadcastReceiver : BroadcastReceiver() {

    /**
     * Keyed by processorType(). It is filled once, and nothing in this object clears it.
     */
    private val reflectionProcessorMap =  mutableMapOf<Int, AbstractBaseProcessor<*>>()
    /**
     * Keyed by processorType(). Registering a second processor of the same type replaces the
     * first.
     */
    private val registeredProcessorMap =  mutableMapOf<Int, AbstractBaseProcessor<*>>()


    const val EXTRA_BROADCAST_TYPE = "EXTRA_BROADCAST_TYPE"
    /**
     * Used when an intent lacks the tag; such intents are looked up in registeredProcessorMap.
     */
    const val BROADCAST_TYPE_DEFAULT = -1
    const val BROADCAST_TYPE_REFLECTION = 100

    const val EXTRA_TYPE = "EXTRA_TYPE"
    const val EXTRA_DATA = "EXTRA_DATA"

    const val ACTION_DATA_BROADCAST = "com.oplus.travelengine.sdk.action.DATA_BROADCAST"
    const val TAG = "DataBroadcastReceiver"

    @JvmStatic
    fun activeReceiverFilter() = IntentFilter(ACTION_DATA_BROADCAST)

    @JvmStatic
    fun makeBroadcast(data: Bundle) = Intent().apply {
        action = ACTION_DATA_BROADCAST
        putExtras(data.apply {
            putInt(EXTRA_BROADCAST_TYPE,BROADCAST_TYPE_REFLECTION)
        })
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        LogWrapper.d(TAG, "onReceive")
        intent?.apply funIntent@{

            val typeInt = getIntExtra(EXTRA_TYPE, -1)
            // Without a data bundle, return@funIntent leaves the apply block, so nothing is
            // dispatched.
            val bundle = getBundleExtra(EXTRA_DATA) ?: return@funIntent

            //make it possible to get data from receiver.
            bundle.setClassLoader(DataBroadcastReceiver::class.java.classLoader)
            val broadcastType = getIntExtra(EXTRA_BROADCAST_TYPE, BROADCAST_TYPE_DEFAULT)

            val processor = if (broadcastType == BROADCAST_TYPE_REFLECTION) {
                // Only emptiness is checked. If every class failed to load, creation is tried
                // again on the next broadcast.
                if (reflectionProcessorMap.isNotEmpty()) {
                    LogWrapper.d(TAG, "reflectionProcessorMap has content")
                } else {
                    LogWrapper.d(TAG, "reflection create processor")
                    BuildConfig.DATA_BROADCAST_PROCESSORS.forEach {
                        // Each class name is handled on its own. A missing class, a missing no-arg
                        // constructor or a failed cast is printed and skipped.
                        try {
                            Class.forName(it)
                                .getDeclaredConstructor()
                                .apply { isAccessible = true }
                                .newInstance()
                                .let { any ->
                                    any as AbstractBaseProcessor<*>
                                    // If two listed classes report the same type, the later one
                                    // wins.
                                    reflectionProcessorMap[any.processorType()] = any
                                    LogWrapper.d(TAG, "clazz:$any created!")
                                }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                reflectionProcessorMap[typeInt]
            } else {
                registeredProcessorMap[typeInt]
            }

            // A missing type (-1) or an unregistered type matches no processor, and the broadcast
            // is dropped.
            processor ?: return@funIntent

            LogWrapper.d(TAG, "onReceive type:$typeInt ;processor:$processor")

            // Calls the two-argument process, which resolves the listener before the real
            // handling.
            processor.process(context, bundle)

        }
    }

    fun registerProcessor(
        context: Context,
        processor: AbstractBaseProcessor<*>,
        listener: Any
    ) {
        // The listener is stored on the processor before it becomes reachable through the map.
        processor.apply {
            setListener(listener)
            registeredProcessorMap[processorType()] = this

            // From Android 13, dynamic receivers must declare whether they are exported.
            // RECEIVER_EXPORTED lets other apps deliver, but only if they hold the given
            // permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.applicationContext.registerReceiver(
                    this@DataBroadcastReceiver,
                    activeReceiverFilter(),
                    "oplus.permission.OPLUS_COMPONENT_SAFE",
                    null,
                    Context.RECEIVER_EXPORTED
                )
            } else {
                context.applicationContext.registerReceiver(
                    this@DataBroadcastReceiver,
                    activeReceiverFilter(),
                    "oplus.permission.OPLUS_COMPONENT_SAFE",
                    null
                )
            }
        }
    }

    /**
     * This only removes the processor from the map. The receiver stays registered, the listener
     * stays set on the processor, and context is not used.
     */
    fun unregisterProcessor(context: Context, dbe: DataBroadcastEnum) {
        registeredProcessorMap.remove(dbe.processorType)
    }

}
