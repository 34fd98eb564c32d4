/*
 * Passes Application lifecycle callbacks on to every object returned by getAllInits(app) from the
 * RouterManager app-init center, with one static entry point per callback. Each entry point
 * fetches that list again and calls the matching method on each element, in list order. Each pass
 * is wrapped in a GTrace section.
 */
package com.oplus.gallery.router_lib.utils

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.router_lib.RouterManager

object AppInitHelper {

    /**
     * 应用程序创建时调用
     */
    @JvmStatic
    fun forCreate(app: Application) {
        // Opens the outer trace section. The per-init sections below nest inside it, so every
        // traceBegin must be paired with the traceEnd that follows it.
        GTrace.traceBegin("forCreate")
        val allInits = RouterManager.getAppInitCenter().getAllInits(app)
        allInits.forEach {
            // Names each nested section after the init's runtime class, so the startup cost of
            // each init shows separately in a trace.
            GTrace.traceBegin("forCreate.${it.javaClass.simpleName}")
            it.onCreate()
            GTrace.traceEnd()
        }
        GTrace.traceEnd()
    }

    /**
     * 应用程序的配置发生变化时调用
     */
    @JvmStatic
    fun forConfigurationChanged(app: Application, newConfig: Configuration) {
        GTrace.traceBegin("forConfigurationChanged")
        // Configuration changes, low memory and trim memory are traced as one section for the
        // whole pass, with no section per init.
        val allInits = RouterManager.getAppInitCenter().getAllInits(app)
        allInits.forEach {
            it.onConfigurationChanged(newConfig)
        }
        GTrace.traceEnd()
    }

    /**
     * 应用程序的内存不足时调用
     */
    @JvmStatic
    fun forLowMemory(app: Application) {
        GTrace.traceBegin("forLowMemory")
        val allInits = RouterManager.getAppInitCenter().getAllInits(app)
        allInits.forEach {
            it.onLowMemory()
        }
        GTrace.traceEnd()
    }

    /**
     * 应用程序的附加基础上下文时调用
     */
    @JvmStatic
    fun forAttachBaseContext(app: Application, base: Context) {
        GTrace.traceBegin("forAttachBaseContext")
        val allInits = RouterManager.getAppInitCenter().getAllInits(app)
        allInits.forEach {
            GTrace.traceBegin("forAttachBaseContext.${it.javaClass.simpleName}")
            // Forwards the base context that was given to the application; app itself is used only
            // to look up the inits.
            it.attachBaseContext(base)
            GTrace.traceEnd()
        }
        GTrace.traceEnd()
    }

    /**
     * 应用程序裁剪内存时调用
     */
    @JvmStatic
    fun forTrimMemory(app: Application, level: Int) {
        GTrace.traceBegin("forTrimMemory")
        val allInits = RouterManager.getAppInitCenter().getAllInits(app)
        allInits.forEach {
            it.onTrimMemory(level)
        }
        GTrace.traceEnd()
    }

}
