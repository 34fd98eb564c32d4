/*
 * Bridges a platform brightness-scale callback interface, loaded by name through reflection, to
 * the addon's IBrightnessScaleListener. The companion resolves that interface once and wraps a
 * listener in a dynamic proxy. Every call on the proxy reaches invoke, which forwards only
 * onBrightnessScale, taking the toggle from argument 2 and the scale from argument 3. When the
 * interface cannot be loaded, no proxy is made and null is returned.
 */
package com.oplus.gallery.addon.view

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.TextFormatter
import com.oplus.aiunit.vision.ThrowableFormatter
import com.oplus.gallery.addon.IBrightnessScaleListener
import com.oplus.gallery.addon.utils.SLog
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

internal class BrightnessScaleListenerWrapper private constructor(private val mListener: IBrightnessScaleListener) :
    InvocationHandler {

    override fun invoke(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
        /*
        method.name 等于 on BrightnessScale，取出相应的参数，并转换成对应类型
          */
        when (method?.name) {
            "onBrightnessScale" -> {
                when {
                    null == args -> SLog.e(TAG, "[invoke], method onBrightnessScale args are null.")
                    // At least five arguments are required even though only indices 2 and 3 are
                    // read; with four or fewer the call is only logged.
                    args.size >= 5 -> {
                        // These are safe casts, so a value of another type becomes null and the
                        // call is logged instead of throwing ClassCastException.
                        val toggle = args[2] as? Int
                        val scaleTmp = args[3] as? Float
                        val valid = toggle != null && scaleTmp != null
                        when {
                            valid -> mListener.onBrightnessScale(toggle!!, scaleTmp!!)
                            else ->
                                SLog.e(
                                    TAG,
                                    LogMessageBuilder.newLogBuilder("[invoke], method onBrightnessScale args is invalid.toggle ")
                                        .append(args[2])
                                        .append(",scale ")
                                        .append(args[3])
                                        .toString()
                                )

                        }
                    }
                    else -> SLog.e(
                        TAG,
                        TextFormatter.appendIntString(
                            LogMessageBuilder.newLogBuilder("[invoke], method onBrightnessScale, args size is "),
                            args.size,
                            ", not valid."
                        )
                    )
                }
            }
            else -> {}
        }
        // The handler always returns null, whatever method was called.
        return null
    }

    companion object {
        private const val TAG: String = "BrightnessScaleListenerWrapper"

        /**
         * The lookup runs at most once. A missing class is logged, and null is kept as the result,
         * so later calls skip the lookup.
         */
        val clazzIBrightnessScaleListener: Class<*>? by lazy {
            runCatching { Class.forName("com.oplus.view.IBrightnessScaleListener") }
                .onFailure {
                    SLog.e(
                        TAG,
                        ThrowableFormatter.appendThrowableMessage(
                            it,
                            LogMessageBuilder.newLogBuilder("Class DisplayEventReceiver init fail with message ")
                        )
                    )
                }
                .getOrNull()
        }

        @JvmStatic
        fun createBrightnessScaleListenerInstance(listener: IBrightnessScaleListener): Any? {
            val brightnessScaleListener = clazzIBrightnessScaleListener
            return if (null != brightnessScaleListener) {
                val invocationHandler = BrightnessScaleListenerWrapper(listener)
                // The proxy uses the interface's own class loader, so it implements exactly the
                // type that was loaded.
                Proxy.newProxyInstance(
                    brightnessScaleListener.classLoader, arrayOf(brightnessScaleListener),
                    invocationHandler
                )
            } else {
                SLog.e(TAG, "[createBrightnessScaleListenerInstance], class IBrightnessScaleListener is null")
                null
            }
        }

    }
}
