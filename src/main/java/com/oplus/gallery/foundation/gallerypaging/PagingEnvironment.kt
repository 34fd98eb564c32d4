package com.oplus.gallery.foundation.gallerypaging

import com.oplus.gallery.foundation.gallerypaging.bean.PagingConfig
import com.oplus.gallery.foundation.gallerypaging.protocol.IPagingDiffer
import com.oplus.gallery.foundation.gallerypaging.protocol.IPagingExecutor
import com.oplus.gallery.foundation.gallerypaging.protocol.IPagingSource
import com.oplus.gallery.foundation.gallerypaging.protocol.OnResultListener

/**
 * environment for paging list
 */
data class PagingEnvironment<KEY: Any, DATA: Any>(
    val pagingConfig: PagingConfig = PagingConfig(),
    val pagingSource: IPagingSource<KEY, DATA>,
    val workExecutor: IPagingExecutor<Unit> = DefaultExecutor(),
    val notificationExecutor: IPagingExecutor<Unit> = DefaultExecutor(),
    val pagingDiffer: IPagingDiffer<DATA>,
    val resultListeners: List<OnResultListener<KEY, DATA>>,
    val cacheManager: PagingCacheManager<DATA>
)
