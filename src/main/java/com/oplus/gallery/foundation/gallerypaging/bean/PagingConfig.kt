/*
 * Groups four integer paging sizes; defaults are window 256, active 512, cache 1024 and max load
 * 256.
 */
package com.oplus.gallery.foundation.gallerypaging.bean

data class PagingConfig(
    val windowSize: Int = 256,
    val activeSize: Int = 512,
    val cacheSize: Int = 1024,
    val maxLoadCount: Int = 256,
)
