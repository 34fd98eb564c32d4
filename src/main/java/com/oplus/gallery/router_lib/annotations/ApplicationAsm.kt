package com.oplus.gallery.router_lib.annotations

/**
 * Marks the Application class whose start runs the generated router, component and init tables.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class ApplicationAsm
