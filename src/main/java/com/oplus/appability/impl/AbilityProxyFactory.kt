/*
 * Wraps an AutoCloseable ability instance in a JDK dynamic proxy that implements only the given
 * interface and forwards every call to that instance. Each proxy has its own handler with a closed
 * flag. The flag flips once, either when a close call returns normally or when the handler is
 * finalized, and the close watcher is then told the interface class. From then on, calls no longer
 * reach the instance and return default values instead.
 */
package com.oplus.appability.impl

import com.oplus.appability.log.AbilityLog
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicBoolean

internal class AbilityProxyFactory : AppAbilityBrokerImpl.IProxyFactory {
    override fun newAutoCloseableProxy(
        interfaceClass: Class<out AutoCloseable>,
        interfaceInstance: AutoCloseable,
        closeWatcher: AppAbilityBrokerImpl.IProxyFactory.ICloseWatcher,
    ): AutoCloseable {
        // The proxy is defined in the instance's class loader and implements only interfaceClass,
        // so other interfaces that the instance implements cannot be reached through it.
        val proxy = Proxy.newProxyInstance(
            interfaceInstance.javaClass.classLoader,
            arrayOf(interfaceClass),
            ProxyHandler(interfaceClass, interfaceInstance, closeWatcher)
        )
        return proxy as AutoCloseable
    }

    private class ProxyHandler<T: AutoCloseable>(
        private val interfaceClass: Class<out T>,
        private val interfaceInstance: T,
        private val closeWatcher: AppAbilityBrokerImpl.IProxyFactory.ICloseWatcher
    ): InvocationHandler {
        companion object {
            /**
             * Passed to Method.invoke when the proxy receives null args, which is what a proxy
             * handler gets for a method with no arguments.
             */
            private val EMPTY_ARGS = arrayOfNulls<Any>(0)
            /**
             * AutoCloseable.close() is looked up by reflection on first use and serves as the
             * reference signature in isCloseMethod.
             */
            private val closeMethod by lazy {
                val closeMethod = AutoCloseable::class.java.getDeclaredMethod("close")
                closeMethod
            }
        }

        /**
         * Set at most once; the compareAndSet in closeProxy makes sure the watcher is notified
         * only once, even if an explicit close and finalization race.
         */
        private val closed = AtomicBoolean(false)

        private fun closeProxy() {
            if (!closed.compareAndSet(false, true)) {
                return
            }
            closeWatcher.onClose(interfaceClass)
        }

        /**
         * Finalization also marks the proxy closed, so a handler that is collected without an
         * explicit close still reports its interface class to the watcher.
         */
        protected fun finalize() {
            closeProxy()
        }

        override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
            // Once closed, every call, close included, is logged and returns null (or the zero value
            // of a primitive return type) without reaching the instance.
            if (closed.get()) {
                AbilityLog.w("AutoCloseableProxyHandler") {
                    "[invoke] proxy($interfaceClass) is closed, don't call any method more: ($method)"
                }
                return defaultValue(method.returnType)
            }
            val pre = System.currentTimeMillis()
            val result = try {
                // Method.invoke wraps any exception thrown by the instance, so it is unwrapped
                // here and the original is rethrown. The wrapper itself is thrown only if it has
                // no cause.
                method.invoke(interfaceInstance, *(args ?: EMPTY_ARGS))
            } catch (e: InvocationTargetException) {
                throw e.cause ?: e
            }
            val post = System.currentTimeMillis()

            // Close is recognized only after the instance's close has returned normally; if it
            // throws, the proxy stays open and later calls still reach the instance.
            if (isCloseMethod(method)) {
                closeProxy()
            }
            return result
        }

        /**
         * A proxy handler cannot return null for a primitive return type, so each primitive gets
         * its zero value; for example, an Int-returning call made after close yields 0.
         */
        private fun defaultValue(type: Class<*>): Any? = when (type) {
            Boolean::class.javaPrimitiveType -> false
            Char::class.javaPrimitiveType -> '\u0000'
            Byte::class.javaPrimitiveType -> 0.toByte()
            Short::class.javaPrimitiveType -> 0.toShort()
            Int::class.javaPrimitiveType -> 0
            Long::class.javaPrimitiveType -> 0L
            Float::class.javaPrimitiveType -> 0f
            Double::class.javaPrimitiveType -> 0.0
            else -> null
        }

        /**
         * Matches close() declared by AutoCloseable or any of its subtypes, checking the name and
         * the exact parameter types. Because AutoCloseable.close takes no parameters, only a
         * no-parameter close passes, and an overload such as close(Int) is rejected at the size
         * check.
         */
        private fun isCloseMethod(calledMethod: Method): Boolean {
            if (closeMethod.declaringClass.isAssignableFrom(calledMethod.declaringClass)
                .not()
            ) { // close是从AutoCloseable继承的
                return false
            }
            if (calledMethod.name != closeMethod.name) {
                return false
            }
            val argsClassType = calledMethod.parameterTypes
            val ifCloseMethodSignature = closeMethod.parameterTypes
            if (argsClassType.size != ifCloseMethodSignature.size) {
                return false
            }
            for (i in argsClassType.indices) {
                val argClass = argsClassType[i]
                val closeClass = ifCloseMethodSignature[i]
                if (argClass != closeClass) {
                    return false
                }
            }
            return true
        }
    }
}
