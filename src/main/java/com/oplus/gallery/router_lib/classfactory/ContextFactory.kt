/*
 * Builds instances through a public constructor that takes one Context, passing the held context.
 */
package com.oplus.gallery.router_lib.classfactory

import android.content.Context

import com.oplus.gallery.foundation.util.debug.GLog

internal class ContextFactory(val context: Context) : IFactory {

    override fun <T> create(clazz: Class<T>): T? {
        return runCatching {
            // getConstructor matches the exact parameter type, so a constructor declared with
            // Application instead is not found. The error is logged and null is returned.
            clazz.getConstructor(Context::class.java).newInstance(context)
        }.onFailure {
            GLog.e(TAG, "create: ", it)
        }.getOrNull()
    }

    private companion object {
        const val TAG = "ContextFactory"
    }
}
