/*
 * Stateless singleton that creates instances through the no-argument constructor. Any failure,
 * such as a missing constructor, is logged and gives null.
 */
package com.oplus.gallery.router_lib.classfactory

import com.oplus.gallery.foundation.util.debug.GLog

internal object DefaultFactory : IFactory {

    override fun <T> create(clazz: Class<T>): T? {
        return runCatching {
            clazz.newInstance()
        }.onFailure {
            GLog.e(TAG, "create: ", it)
        }.getOrNull()
    }

    private const val TAG = "DefaultFactory"
}
