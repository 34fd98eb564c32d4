package com.oplus.gallery.router_lib.annotations

/**
 * Marks a module that is initialised when the Application starts; the generated AppInit classes
 * register it in the AppInitCenter with its sort order and the processes that it runs in.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class AppInit(
    val sort: Int = 0,
    val process: Array<String> = []
)
