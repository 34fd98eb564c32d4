/*
 * Android application entry point that hands the ability lifecycle to an AppAbilityManager. On
 * context attach it runs the subclass hook and then bootstraps the manager. It forwards
 * memory-trim callbacks to the manager and answers ability lookups by class or alias by delegating
 * to it.
 */
package com.oplus.gallery.framework.app

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.AppAbilityManager
import com.oplus.gallery.framework.abilities.IAppAbilityGetter
import com.oplus.gallery.framework.annotation.GalleryApp

/**
 * GalleryApplication
 *
 * **注意**：此 `APP` 类将在 `ContentProvider` 初始化前实例化，
 * 要求：只能安全、有效的进行 Ability 加载和释放。
 */
open class GalleryApplication(private val abilityBrokerManager: AppAbilityManager) : Application(), IAppAbilityGetter {

    /**
     * 初始化，[AppAbilityManager]
     */
    @Suppress("Unused")
    constructor() : this(GTrace.trace("AppAbilityManager") { AppAbilityManager() })

    /**
     * The subclass hook runs before the manager is bootstrapped, and bootstrap runs inside a trace
     * section.
     */
    public override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        onBaseContextAttached()
        GTrace.trace("bootstrap") { abilityBrokerManager.bootstrap(this) }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        abilityBrokerManager.trimMemory(level)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Low memory is treated as the most severe trim level, so the manager gets
        // TRIM_MEMORY_COMPLETE.
        abilityBrokerManager.trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
    }

    /**
     * The reified form resolves T to its Class and delegates to the overload below.
     */
    @GalleryApp
    @WorkerThread
    inline fun <reified T : AutoCloseable> getAppAbility(): T? = getAppAbility(T::class.java)

    @GalleryApp
    @WorkerThread
    override fun <T : AutoCloseable> getAppAbility(domainInterfaceClass: Class<out T>): T? =
        abilityBrokerManager.getAppAbility(domainInterfaceClass)

    @GalleryApp
    @WorkerThread
    override fun getAppAbility(domainAlias: String): AutoCloseable? =
        abilityBrokerManager.getAppAbility(domainAlias)

    /**
     * 在创建 [Application] 的 Context 并在执行任何逻辑前，
     * 将会调用此方法。
     */
    open fun onBaseContextAttached() {}
}
