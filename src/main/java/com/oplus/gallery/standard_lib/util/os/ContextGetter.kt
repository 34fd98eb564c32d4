package com.oplus.gallery.standard_lib.util.os

import android.content.Context

/**
 * Holds the application's context for code that has none at hand. The Application sets it while
 * attaching its base context (and again on a configuration change), before anything reads it.
 */
object ContextGetter {

    /**
     * A lateinit property of an object is a public static field: the Java callers read it as
     * `ContextGetter.context`; its accessors take other names so that getContext() stays a function.
     */
    @Volatile
    @get:JvmSynthetic
    @get:JvmName("contextValue")
    @set:JvmSynthetic
    @set:JvmName("contextValueSet")
    lateinit var context: Context

    @JvmStatic
    fun getContext(): Context =
        if (::context.isInitialized) context else error("ContextGetter: the context is not set yet")

    @JvmStatic
    fun setContext(context: Context) {
        this.context = context
    }
}
