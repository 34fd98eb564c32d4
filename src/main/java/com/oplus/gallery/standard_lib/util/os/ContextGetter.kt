package com.oplus.gallery.standard_lib.util.os

import android.content.Context

/**
 * Holds the application's context for code that has none at hand. The Application sets it while
 * attaching its base context (and again on a configuration change), before anything reads it.
 */
object ContextGetter {

    @Volatile
    private var appContext: Context? = null

    @get:JvmSynthetic
    @get:JvmName("contextValue")
    val context: Context
        get() = getContext()

    @JvmStatic
    fun getContext(): Context = appContext ?: error("ContextGetter: the context is not set yet")

    @JvmStatic
    fun setContext(context: Context) {
        appContext = context
    }
}
