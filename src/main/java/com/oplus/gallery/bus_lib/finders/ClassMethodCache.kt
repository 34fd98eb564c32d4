/*
 * Caches, per class, the methods declared directly on that class that pass BusUtil's subscribe
 * check. Each one is wrapped in a MethodInfo with its annotation's sticky flag and thread type.
 * The first lookup for a class does the reflection, and later lookups return the stored set.
 */
package com.oplus.gallery.bus_lib.finders

import com.oplus.gallery.bus_lib.annotations.Subscribe
import com.oplus.gallery.bus_lib.beans.MethodInfo
import com.oplus.gallery.bus_lib.utils.BusUtil
import java.lang.reflect.Method

/**
 * [ClassMethodCache] [Method] 的缓存
 * 按 Class 缓存其声明的订阅方法
 *
 */
object ClassMethodCache {
    private val methodsByClass = HashMap<Class<*>, HashSet<MethodInfo>>()

    /**  根据 subscriber 寻找订阅方法并返回所有的订阅方法 */
    @Synchronized
    fun findMethodByClass(clazz: Class<*>): Set<MethodInfo> {
        // The method is synchronized, so only one lookup checks and fills the map at a time. A
        // class with no subscribe methods caches an empty set and is not scanned again.
        var subscriberMethods = methodsByClass[clazz]
        if (subscriberMethods == null) {
            // declaredMethods leaves out inherited methods, so callers must walk the hierarchy
            // themselves. If the check throws for a malformed method, nothing is stored and the
            // next call scans the class again.
            subscriberMethods = clazz.declaredMethods
                .filter {
                    with(BusUtil) { it.isPipelineAnnotion() }
                }.map { method ->
                    val support = method.getAnnotation(Subscribe::class.java)!!.supportSticky
                    val thread = method.getAnnotation(Subscribe::class.java)!!.threadType
                    MethodInfo(method, support, thread)
                }.toCollection(HashSet())
            methodsByClass[clazz] = subscriberMethods
        }
        return subscriberMethods
    }
}
