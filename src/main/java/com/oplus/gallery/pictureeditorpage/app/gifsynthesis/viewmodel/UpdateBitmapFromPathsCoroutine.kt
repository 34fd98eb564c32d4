/*
 * Starts loading preview thumbnails for every path concurrently, then waits for each result in
 * order. Each wait is capped at 10 seconds. After all the waits, it asks the view model to rebuild
 * the preview data. Paths without a local media item are logged and skipped. Because this runs in
 * coroutineScope, the function returns only after every async load has finished, including loads
 * whose wait timed out.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.OperateMode
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader.GifContentType
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeout

private const val TAG = "GifSynthesisViewModel"

/**
 * 并发执行（获取path、加载资源、添加数据），完成后更新预览数据。
 */
suspend fun updateBitmapFromPathsCoroutine(
    paths: List<Path>,
    model: GifSynthesisViewModel,
    operateMode: OperateMode,
    replacePlayStartIndex: Int?,
    resourceKeyList: ArrayList<ResourceKey>,
    startTime: Long,
): Unit = coroutineScope {
    // Holds entries only for paths that resolved to a media item, so its positions can differ from
    // those in paths.
    val resultDeferredList = arrayListOf<Deferred<ResourceKey?>>()
    // 异步启动资源加载
    paths.forEach { path ->
        val mediaItem = LocalMediaDataHelper.getLocalMediaItem(path, true)
        if (mediaItem == null) {
            GLog.e(TAG, "[updateBitmapFromPaths] mediaItem is null!")
        } else {
            // A failure thrown here cancels the enclosing scope and propagates out of this
            // function.
            val resultDeferred: Deferred<ResourceKey?> = async {
                model.startLoadingResource(
                    mediaItem,
                    GifSynthesisViewModel.GifContentSizeType.PreviewThumb,
                    GifContentType.PreviewThumbnail,
                )
            }
            resultDeferredList.add(resultDeferred)
        }
    }
    // 获取resourceKey并加入preview列表
    var index = 0
    for (resultDeferred in resultDeferredList) {
        try {
            // The 10,000 ms timeout cancels only this wait; the async load keeps running.
            withTimeout(10 * 1000) {
                awaitResourceKey(resultDeferred, resourceKeyList)
            }
            // index counts the deferreds handled so far and is used only in the timeout log.
            index++
        } catch (throwable: TimeoutCancellationException) {
            GLog.d(TAG, "[updateBitmapFromPaths] TimeoutCancellationException $index")
            index++
        }
    }
    GLog.d(TAG, msgBlock = UpdateBitmapFromPathsTimingLog(startTime, resourceKeyList))
    // Runs whether or not any wait timed out, and receives the full paths list.
    model.updatePreviewResData(operateMode, paths, replacePlayStartIndex)
}
