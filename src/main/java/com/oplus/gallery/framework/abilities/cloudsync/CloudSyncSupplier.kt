/*
 * Lazily supplies an ICloudSyncDM implementation for one cloud sync channel. On the first read of
 * cloudSyncDM, the channel's class path is loaded by reflection and built through its no-argument
 * constructor. If the channel is NONE_CHANNEL or construction fails, a dynamic proxy is used
 * instead; it logs a warning on every call and returns a zero-like default. The choice is made
 * once per supplier, cached by the lazy, and wrapped in a trace section.
 */
package com.oplus.gallery.framework.abilities.cloudsync

import com.oplus.gallery.business_lib.api.CloudSyncChannelType
import com.oplus.gallery.business_lib.api.ICloudSyncDM
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

class CloudSyncSupplier(val channelType: CloudSyncChannelType) {

    /**
     * Includes the channel type so that log lines from suppliers of different channels can be told
     * apart; the escaped dollar sign puts a literal $ between the name and the channel.
     */
    internal val tag get() = "CloudSyncSupplier${'$'}$channelType"

    @Suppress("UNCHECKED_CAST")
    private fun createInstance(type: CloudSyncChannelType): ICloudSyncDM? = kotlin.runCatching {
        // This return is a non-local return from createInstance, so a successful instance skips
        // onFailure. A missing class, a failed construction or a wrong type goes to onFailure and
        // yields null.
        return Class.forName(type.classPath).newInstance() as ICloudSyncDM
    }.onFailure {
        GLog.e(TAG) { "create instance failed. tag=$tag, e=$it" }
    }.getOrNull()

    private fun createDefaultDM(): ICloudSyncDM {
        return Proxy.newProxyInstance(
            ICloudSyncDM::class.java.classLoader,
            arrayOf(ICloudSyncDM::class.java), DefaultIH()
        ) as ICloudSyncDM
    }


    /**
     * Answers every call on the fallback proxy, including toString and hashCode, with a default
     * chosen by return type: zero of the matching number type, false, an empty string, or null for
     * anything else.
     */
    private class DefaultIH : InvocationHandler {
        override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
            GLog.w(TAG, "invoke: call method <$method> in DefaultIH. It does not work!!!")
            val returnType = method.returnType
            // Int::class.java is the primitive int class, so only methods declared to return
            // primitive int match here. A nullable Int return is a boxed Integer, so it falls
            // through to null.
            if (Int::class.java.isAssignableFrom(returnType)) { // Int
                return 0
            } else if (Float::class.java.isAssignableFrom(returnType)) { // Float
                return 0F
            } else if (Byte::class.java.isAssignableFrom(returnType)) { // Byte
                return 0.toByte()
            } else if (Double::class.java.isAssignableFrom(returnType)) { // Double
                return 0.0
            } else if (Long::class.java.isAssignableFrom(returnType)) { // Long
                return 0L
            } else if (Boolean::class.java.isAssignableFrom(returnType)) { // Boolean
                return false
            } else if (String::class.java.isAssignableFrom(returnType)) { // String
                return ""
            }
            return null
        }

        companion object {
            private const val TAG = "CloudSyncSupplier.DefaultIH"
        }
    }

    companion object {
        private const val TAG = "CloudSyncSupplier"
    }


    /**
     * Runs at most once per supplier. The default synchronized lazy makes concurrent first readers
     * wait for the same instance.
     */
    private val cloudSyncDmLazy = lazy {
        GTrace.traceBegin("CloudSyncSupplier.createInstanceFromType")
        val cloudSyncDm: ICloudSyncDM = when (channelType) {
            CloudSyncChannelType.NONE_CHANNEL -> {
                createDefaultDM()
            }
            else -> {
                // A failed reflective creation falls back to the proxy, so cloudSyncDM always
                // yields a usable object.
                createInstance(channelType) ?: createDefaultDM()
            }
        }
        GTrace.traceEnd()
        cloudSyncDm
    }

    val cloudSyncDM get() = cloudSyncDmLazy.value
}
