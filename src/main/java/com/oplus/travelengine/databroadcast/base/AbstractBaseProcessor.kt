/*
 * Base class for data broadcast processors. The two-argument process first resolves a listener. It
 * uses the one set through setListener; if there is none, it instantiates the class named in the
 * app's manifest meta-data under metaDataKey(). Only when a listener is found does it call the
 * subclass's three-argument process.
 */
package com.oplus.travelengine.databroadcast.base

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.oplus.travelengine.common.utils.LogWrapper

/**
 *
 * <p>
 * desc: 公共处理 Data Broadcast 类
 * </p>
 *
 */
abstract class AbstractBaseProcessor<T> {

    /**
     * Set by setListener, which registerProcessor calls, and cleared by removeListener.
     */
    private var listener: T? = null

    abstract fun processorType(): Int

    abstract fun metaDataKey(): String?

    abstract fun process(context: Context, data: Bundle, listener: T?)

    fun process(context: Context, data: Bundle) {
        val listener: T? = if (listener != null) {
            listener
        } else {
            // An empty or null key means the processor has no reflective fallback.
            if (metaDataKey().isNullOrEmpty()) {
                null
            } else {
                // The reflected instance is not stored in the field, so each broadcast builds a
                // new listener.
                try {
                    val appInfo = context.packageManager.getApplicationInfo(
                        context.packageName,
                        PackageManager.GET_META_DATA
                    )
                    // A missing entry becomes a class name that Class.forName rejects. That, or a
                    // null metaData bundle, ends in the catch and yields null.
                    val clazName = appInfo.metaData.getString(metaDataKey()) ?: ""
                    Class.forName(clazName)
                        .getDeclaredConstructor()
                        .apply { isAccessible = true }
                        .newInstance()
                } catch (e: Exception) {
                    null
                } as T?
            }
        }
        if (listener != null) {
            this.process(context, data, listener)
        } else {
            LogWrapper.w(TAG, "Not found Listener or Can't create Listener instance.")
        }
    }

    fun setListener(listener: Any) {
        // Unchecked cast: a listener of the wrong type only fails when the subclass uses it.
        this.listener = listener as T
    }

    fun removeListener() {
        this.listener = null
    }

    companion object {
        const val TAG = "BaseProcessor"
    }
}
