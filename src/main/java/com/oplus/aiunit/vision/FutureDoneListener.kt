/*
 * Handles a finished Future in a way chosen by kind, with target cast to the type that owns the
 * follow-up. The two content loaders pass the result to futureListener on the main dispatcher, and
 * the two dispatchers reschedule their next work. The share helper checks storage and posts a
 * result code, the thumbnail task applies its drawable, and the search fragment stores a default
 * cover. A kind that does not match target's type throws ClassCastException.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Message
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.business.contentloading.ContentLoader
import com.oplus.gallery.business.contentloading.loader.tile.TileTaskDispatcher
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.securityshare.SecurityShareHelper
import com.oplus.gallery.business_lib.timeline.thumbnailload.TimeNodeThumbDispatcher
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getOrNull
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader.GifContentLoader
import com.oplus.gallery.searchpage.SearchRecommendFragment
import com.oplus.gallery.standard_lib.scheduler.FutureListener
import java.util.concurrent.Future
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 按kind分派各类Future完成后的处理。
 */
class FutureDoneListener<T>(private val target: Any, private val kind: Int) : FutureListener<T> {
    override fun onFutureDone(future: Future<T>) {
        when (kind) {
            0 -> (target as ContentLoader<Any>).apply {
                // A cancelled future hands null to futureListener instead of reading its value.
                val result = if (future.isCancelled) null else future.getOrNull()
                workScope.launch(Dispatchers.Main) {
                    futureListener(result)
                }
            }

            1 -> (target as TileTaskDispatcher).apply {
                val taskManager = currentTaskManager
                // The current manager is cleared only once it has drained. The pending
                // dispatchRunnable is removed before it is posted, so this path does not queue it
                // twice.
                if (taskManager != null && taskManager.isEmpty()) {
                    currentTaskManager = null
                }
                handler?.removeCallbacks(dispatchRunnable)
                handler?.post(dispatchRunnable)
            }

            2 -> (target as SecurityShareHelper).apply {
                GLog.d("SecurityShareHelper", "onDetectFinished")
                // get() blocks and rethrows any failure. A null map sends message 6 and stops.
                val result = (future.get() as Map<*, *>?)
                if (result == null) {
                    getMainHandler().sendEmptyMessage(6)
                    return
                }
                // Sums the fileSize of every MediaItem in the map, e.g. 2 MB and 3 MB need 5 MB of
                // phone storage. If the space is short, message 7 is sent; otherwise message 5
                // carries the map itself.
                var totalSize = 0L
                for (entry in result.entries) {
                    totalSize += (entry.value as MediaItem).fileSize
                }
                val hasEnoughStorage = StorageLimitHelper.hasEnoughStorageSpace(
                    OplusEnvironment.StorageType.PHONE_STORAGE,
                    totalSize
                )
                if (!hasEnoughStorage) {
                    getMainHandler().sendEmptyMessage(7)
                } else {
                    val msg = Message.obtain()
                    msg.obj = result
                    msg.what = 5
                    getMainHandler().sendMessage(msg)
                }
            }

            3 -> (target as TimeNodeThumbDispatcher).apply {
                // Nothing is requested while frozen. An empty manager in a foreground window is
                // logged and swapped for a loadable one before requestNext.
                if (!isFreeze) {
                    if (isCurrentWindowForeground() && taskManager.isEmpty()) {
                        taskManager.printTaskLog()
                        switchToLoadableTaskManager()
                    }
                    requestNext()
                }
            }

            4 -> (target as BaseThumbnailTask).apply {
                // A null result skips onLoadComplete.
                val drawable = future.getOrNull() as Drawable?
                drawable?.let {
                    onLoadComplete(it)
                }
            }

            5 -> (target as GifContentLoader<Any?>).apply {
                // Unlike kind 0, this branch does not check for cancellation before reading the
                // result.
                val result = future.getOrNull()
                workScope.launch(Dispatchers.Main) {
                    futureListener(result)
                }
            }

            else -> (target as SearchRecommendFragment).apply {
                // Any exception from get() leaves mDefaultCover unchanged.
                try {
                    mDefaultCover = future.get() as Bitmap?
                } catch (e: Exception) {
                    return
                }
            }
        }
    }
}
