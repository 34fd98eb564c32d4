/*
 * Loads the router implementations listed in the RegisterImplementer annotation of a given
 * interface class, then records that class as registered in a shared concurrent map that
 * isRegister reads. Each listed path is created by reflection through its no-argument constructor.
 * Each instance then runs its router, app-init and component registration in that order. A path
 * that fails to load is logged, and the loop goes on to the next path.
 */
package com.oplus.gallery.foundation.arch.router

import android.text.TextUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import java.util.concurrent.ConcurrentHashMap

object PluginRouterRegister {

    private const val TAG = "PluginRouterRegister"

    /**
     * Keyed by the interface class, not by the implementer; values are only ever set to true, so a
     * missing key means not yet registered.
     */
    private val registeredRouters = ConcurrentHashMap<Class<out IRouterRegister>, Boolean>()

    fun isRegister(routerClazz: Class<out IRouterRegister>): Boolean {
        // A class that never finished a registration has no entry and reads as false.
        return registeredRouters[routerClazz] ?: false
    }

    fun register(routerClazz: Class<out IRouterRegister>) {
        GTrace.trace("PluginRouterRegister.register") {
            val registerImplementerAnnotation = routerClazz.getAnnotation(RegisterImplementer::class.java)
            // A missing annotation gives null and takes the warning branch; an annotation whose
            // paths are all empty gives an empty list, so nothing loads and no warning is logged.
            val existImplementerClassPaths = registerImplementerAnnotation?.paths?.filter {
                !TextUtils.isEmpty(it)
            }
            if (existImplementerClassPaths != null) {
                for (implementerClassPath in existImplementerClassPaths) {
                    val registerResult = runCatching {
                        // Setting the constructor accessible lets a private constructor be used; a
                        // class that does not implement IRouterRegister becomes null through as?
                        // rather than a failure.
                        Class.forName(implementerClassPath).getDeclaredConstructor().apply {
                            isAccessible = true
                        }.newInstance() as? IRouterRegister
                    }.onFailure {
                        GLog.e(TAG, "[register] dynamic register ${routerClazz.simpleName} router fail", it)
                    }
                    if (registerResult.isSuccess) {
                        val routerRegister = registerResult.getOrNull()
                        if (routerRegister != null) {
                            // These three calls are outside runCatching, so an exception thrown
                            // here leaves register instead of being logged.
                            routerRegister.registerRouter()
                            routerRegister.registerAppInit()
                            routerRegister.registerComponent()
                            // Runs once per loaded path, but every path writes the same
                            // interface-class key, so two implementers still leave one entry.
                            registerComplete(routerClazz)
                            GLog.w(TAG, "[register] dynamic register ${routerRegister::class.java.simpleName} router success")
                        } else {
                            GLog.w(TAG, "[register] ${routerClazz.simpleName} router register is null")
                        }
                    }
                }
            } else {
                GLog.w(TAG, "[register] can not find ${routerClazz.simpleName} router path")
            }
        }
    }

    private fun registerComplete(routerClazz: Class<out IRouterRegister>) {
        val isInitialized = registeredRouters[routerClazz]
        GLog.w(TAG, "register $routerClazz")
        if (isInitialized == null || !isInitialized) {
            registeredRouters[routerClazz] = true
        }
    }
}
