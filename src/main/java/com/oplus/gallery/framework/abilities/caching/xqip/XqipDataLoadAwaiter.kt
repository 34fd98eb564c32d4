package com.oplus.gallery.framework.abilities.caching.xqip

/**
 * 基于[XqipCacheDataLoader]提供[await]方法，挂起当前协程等待item数据异步加载完成
 */
class XqipDataLoadAwaiter(private val xqipItemDataLoader: XqipCacheDataLoader) {

    /**
     * 等待数据加载结束，并返回加载结果
     */
    suspend fun await(): XqipCacheDataLoader.DataResult = xqipItemDataLoader.dataLoadDeferred.await()
}
