/*
 * Builds instances by reflection through a public constructor that takes exactly one Application,
 * passing the held app. Any failure is logged and gives null.
 */
package com.oplus.gallery.router_lib.classfactory

import android.app.Application

import com.oplus.gallery.foundation.util.debug.GLog

internal class ApplicationFactory(val app: Application) : IFactory {

    override fun <T> create(clazz: Class<T>): T? {
        return runCatching {
            clazz.getConstructor(Application::class.java).newInstance(app)
        }.onFailure {
            GLog.e(TAG, "create: ", it)
        }.getOrNull()
    }

    private companion object {
        const val TAG = "ApplicationFactory"
    }
}
