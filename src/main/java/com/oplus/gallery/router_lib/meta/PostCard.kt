/*
 * Carries only a router name, so equality and hashing depend on it alone.
 */
package com.oplus.gallery.router_lib.meta

data class PostCard(
    val routerName: String
)
