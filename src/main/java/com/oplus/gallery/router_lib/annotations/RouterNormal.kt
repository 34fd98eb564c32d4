package com.oplus.gallery.router_lib.annotations

/**
 * Marks a page (Activity or Fragment) that the router opens by a "router://" path. The generated
 * RouterInit classes register each path with the class under this annotation's type.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class RouterNormal(val path: String = "")
