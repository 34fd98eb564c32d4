/*
 * Maps interface names to component metadata and returns implementations of requested interfaces.
 * add stores each meta under its key, replacing any earlier meta with the same key. getComponent
 * looks the interface up by its fully qualified name and gets the instance from ProviderPool
 * through the given factory. When no component is found it logs the miss and returns a dynamic
 * proxy, so callers always get an object. The read-write lock lets lookups run concurrently while
 * add runs alone.
 */
package com.oplus.gallery.router_lib.center

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.classfactory.DefaultFactory
import com.oplus.gallery.router_lib.classfactory.IFactory
import com.oplus.gallery.router_lib.classfactory.ProviderPool
import com.oplus.gallery.router_lib.meta.ComponentMeta
import com.oplus.gallery.router_lib.utils.DefaultIH
import java.lang.reflect.Proxy
import java.util.HashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

class ComponentCenter {
    private val lock = ReentrantReadWriteLock()
    private val components: HashMap<String, ComponentMeta> = HashMap()

    fun add(componentMeta: ComponentMeta) {
        withWriteLock {
            components[componentMeta.key] = componentMeta
        }
    }

    /**
     * @param clazz 组件服务接口的class
     * @return [clazz]对应的组件服务实现类的语义接口
     */
    fun <T> getComponent(clazz: Class<T>, factory: IFactory = DefaultFactory): T {
        // Proxy.newProxyInstance accepts only interfaces, so other classes are rejected before the
        // lookup.
        if (!clazz.isInterface) {
            throw IllegalArgumentException("param class <$clazz> must be a interface")
        }
        // A ComponentMeta is found only if its key equals this binary name, for example
        // "com.example.IFoo".
        val name = clazz.name
        val component = withReadLock {
            components[name]?.componentClass
                ?.let { ProviderPool.get(it, factory) }
        }
        if (component == null) {
            GLog.e("Component", "getComponent: router name <${clazz.name}> does not exist")
            // The proxy uses the interface's own class loader and routes every call to DefaultIH.
            val proxy = Proxy.newProxyInstance(
                clazz.classLoader, arrayOf<Class<*>>(clazz), DefaultIH()
            )
            @Suppress("UNCHECKED_CAST")
            return proxy as T
        }
        @Suppress("UNCHECKED_CAST")
        return component as T
    }

    private inline fun <R> withReadLock(crossinline block: () -> R): R {
        return lock.read { block() }
    }

    private inline fun <R> withWriteLock(crossinline block: () -> R): R {
        return lock.write { block() }
    }

    companion object
}
