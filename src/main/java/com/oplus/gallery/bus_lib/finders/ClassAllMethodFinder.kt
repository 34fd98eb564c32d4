/*
 * Collects subscribe methods from the subscriber's whole type hierarchy. It walks from the runtime
 * class up through each superclass, also scans each class's directly implemented interfaces, and
 * merges every ClassMethodCache result into one set.
 */
package com.oplus.gallery.bus_lib.finders

import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.gallery.bus_lib.beans.MethodInfo

class ClassAllMethodFinder : IMethodFinder {
    @RequiresApi(Build.VERSION_CODES.O)
    override fun findMethods(subscriber: Any): Set<MethodInfo>? {
        var javaClass: Class<*>? = subscriber::class.java
        val hashSet = HashSet<MethodInfo>()
        while (javaClass != null) {
            hashSet.addAll(ClassMethodCache.findMethodByClass(javaClass))
            val interfaces = javaClass.interfaces
            for (clazz in interfaces) {
                hashSet.addAll(ClassMethodCache.findMethodByClass(clazz))
            }
            javaClass = javaClass.superclass
        }
        return hashSet
    }
}
