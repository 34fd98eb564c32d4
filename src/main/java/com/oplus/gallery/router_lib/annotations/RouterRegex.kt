package com.oplus.gallery.router_lib.annotations

/**
 * Marks a page that the router opens by a "routerRegex://" pattern, which RouterCenter matches
 * against the requested name.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class RouterRegex(val path: String = "")
