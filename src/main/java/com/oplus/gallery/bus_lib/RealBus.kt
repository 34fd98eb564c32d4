package com.oplus.gallery.bus_lib

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.bus_lib.beans.MethodInfo
import com.oplus.gallery.bus_lib.finders.ClassAllMethodFinder
import com.oplus.gallery.bus_lib.finders.ClassMethodFinder
import com.oplus.gallery.bus_lib.finders.IMethodFinder
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * Read-write locked implementation of [IBus].
 */
@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
internal class RealBus : IBus {
    companion object {
        /**
         * A mode with no finder here makes register only log an error and register nothing.
         */
        val finders: Map<Int, IMethodFinder> = mapOf(
            0 to ClassMethodFinder(),
            1 to ClassAllMethodFinder()
        )
    }

    private val rwLock = ReentrantReadWriteLock()

    /**
     * A mapping relationship of subscription events.
     * Storage: Source (Parameter type) ---> ReceivingMethodInfo
     */
    @VisibleForTesting
    val methodMap = HashMap<Class<*>, MutableSet<MethodInfo>>()

    /**
     * Subscription relationship between method and obj.
     * Used for unregistration
     */
    @VisibleForTesting
    val subscriberMap = HashMap<Any, Set<MethodInfo>>()

    /**
     * Latest sticky event of each event class, stored by [postSticky].
     */
    @VisibleForTesting
    val stickyEvents = HashMap<Class<*>, Any>()

    /**
     * Collection of registered objects and methods.
     * Key is ReceivingMethodInfo.
     * Value is WeakHashMap(obj)
     * for dispatch and deregistration.
     */
    @VisibleForTesting
    val methodToObjMap = HashMap<MethodInfo, WeakHashMap<Any, Any>>()

    fun dispatch(event: Any) {
        rwLock.read {
            // Lookup is by the exact runtime class, so methods taking a supertype or interface are
            // not called. Objects already collected drop out of the weak maps and are skipped.
            methodMap[event.javaClass]?.toList()?.forEach { methodInfo ->
                methodToObjMap[methodInfo]?.values?.toList()?.forEach { obj ->
                    methodInfo.invokeIt(obj, event)
                }
            }
        }
    }

    /**
     * Clear all data present in BUS.
     */
    fun clear() {
        methodMap.clear()
        methodToObjMap.clear()
        subscriberMap.clear()
        stickyEvents.clear()
        methodToObjMap.clear()
    }

    override fun post(event: Any) {
        // The write lock holder may still take the read lock in dispatch, and a subscriber may
        // register, unregister or post again on this thread.
        rwLock.write {
            dispatch(event)
        }
    }

    override fun postSticky(event: Any) {
        // Solve read-write lock scenario where subscribers need to call post.
        rwLock.write {
            // The write lock holder may still take the read lock, so a subscriber that calls post
            // here does not block. The event is stored after dispatch and replaces any earlier
            // event of the same class.
            dispatch(event)
            stickyEvents[event.javaClass] = event
        }
    }

    override fun register(subscriber: Any, mode: Int) {
        // Solve read-write lock scenario where subscribers need to call post.
        rwLock.write {
            finders[mode]?.run {
                findMethods(subscriber)?.apply {
                    // Drops the object's earlier entries first, so registering the same object
                    // twice does not deliver events twice.
                    unregister(subscriber)
                    subscriberMap[subscriber] = this
                    forEach { methodInfo ->
                        methodMap.getOrPut(methodInfo.paramClass, { mutableSetOf() })
                            .add(methodInfo)
                        if (methodInfo.supportSticky) {
                            // Solve read-write lock scenario where subscribers need to call post.
                            rwLock.read {
                                stickyEvents[methodInfo.paramClass]?.let { stickyPost ->
                                    methodInfo.invokeIt(subscriber, stickyPost)
                                }
                            }
                        }
                        methodToObjMap
                            .computeIfAbsent(methodInfo) { WeakHashMap() }[subscriber] = subscriber
                    }
                    // Leaves register and skips the error log; the lock is still released.
                    return
                }
            }
            GLog.e("RealPipeline", "register: no found method @Subscribe")
        }
    }

    override fun unregister(subscriber: Any) {
        rwLock.write {
            // Only the object is removed; the MethodInfo stays in methodMap.
            subscriberMap.remove(subscriber)?.forEach { methodInfo ->
                methodToObjMap[methodInfo]?.run {
                    remove(subscriber)?.let {
                        GLog.w("RealPipeline", "unregister: subscriber class: ${subscriber.javaClass}. obj is $subscriber")
                    }
                }
            }
        }
    }
}
