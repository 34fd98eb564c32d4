/*
 * Finds subscribe methods declared on the subscriber's runtime class only, through one cache
 * lookup that skips superclasses and interfaces.
 */
package com.oplus.gallery.bus_lib.finders

import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.gallery.bus_lib.beans.MethodInfo

class ClassMethodFinder : IMethodFinder {
    @RequiresApi(Build.VERSION_CODES.O)
    override fun findMethods(subscriber: Any): Set<MethodInfo>? {
        return ClassMethodCache.findMethodByClass(subscriber::class.java)
    }
}
