/*
 * Keeps an LRU pool of reusable bitmaps for editing-pipeline frames and ties its size to system
 * memory pressure through component callbacks registered on the given context. Callers obtain
 * bitmaps through copy or getBitmap, which reuse a pooled bitmap of exactly the same width, height
 * and config or else allocate a new one, and hand them back with recycle. clear must be called
 * when the pool is no longer needed, since it unregisters the callbacks and empties the pool.
 */
package com.oplus.gallery.framework.editingability.pipeline

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.fillBitmap
import com.oplus.gallery.standard_lib.codec.glide.load.engine.bitmap_recycle.LruBitmapPool

class FrameBitmapPool(private val context: Context) {

    /**
     * The maximum size is MemConfig.MEM_LIMIT_RATIO times 300 MiB (314,572,800 bytes), truncated
     * to Long.
     */
    private val lruPool = LruBitmapPool(
        "EditorPipe", (MemConfig.MEM_LIMIT_RATIO * DEFAULT_MAX_MEM_SIZE).toLong(), 0, DEFAULT_MAX_REUSE_MULTIPLE
    )

    private val memoryCallbacks: ComponentCallbacks2 = object : ComponentCallbacks2 {
        override fun onConfigurationChanged(newConfig: Configuration) {}

        // Low memory drops every pooled bitmap, while trim requests pass their level on to the
        // pool unchanged.
        override fun onLowMemory() {
            lruPool.clearMemory()
        }

        override fun onTrimMemory(level: Int) {
            lruPool.trimMemory(level)
        }
    }

    init {
        // The context keeps these callbacks, and through them this pool, until clear() unregisters
        // them.
        context.registerComponentCallbacks(memoryCallbacks)
    }

    /**
     * 清除图像池数据。
     */
    fun clear() {
        context.unregisterComponentCallbacks(memoryCallbacks)
        lruPool.clearMemory()
    }

    /**
     * 通过[Bitmap.copy]复制[srcBitmap]，如果复制失败，
     * 则从池中复用或根据[srcBitmap]的宽高与配置新建一张图像，并填充[srcBitmap]的内容。
     */
    fun copy(srcBitmap: Bitmap): Bitmap {
        val startTime = System.currentTimeMillis()
        // Fast path: a mutable native copy in the same config; the pool is consulted only when
        // this returns null.
        val bitmap = srcBitmap.copy(srcBitmap.config, true)
        if (bitmap != null) {
            GLog.d(TAG, 3) {
                "[copy] native cost time=${System.currentTimeMillis() - startTime}"
            }

            return bitmap
        }

        val bitmapFromPool = lruPool.getOrNull(srcBitmap.width, srcBitmap.height, srcBitmap.config)

        val reusedBitmap = if (bitmapFromPool != null) {
            GLog.w(TAG, 3) {
                "[copy] reusedBmp:$bitmapFromPool isRecycled:${bitmapFromPool.isRecycled}"
            }
            // A pooled bitmap that was recycled in the meantime is skipped, and a new one is
            // allocated instead.
            if (bitmapFromPool.isRecycled) null else bitmapFromPool
        } else {
            null
        }

        val newBitmap = reusedBitmap
            ?: Bitmap.createBitmap(srcBitmap.width, srcBitmap.height, srcBitmap.config).apply {
                GLog.d(TAG, 3) {
                    "[copy] newBitmap: $this"
                }
            }

        // Both a reused and a freshly allocated bitmap receive srcBitmap's content, so the result
        // matches the fast path.
        newBitmap.fillBitmap(srcBitmap)

        GLog.d(TAG, 3) {
            "[copy] cost time=${System.currentTimeMillis() - startTime}"
        }
        return newBitmap
    }

    /**
     * 获取Bitmap。
     */
    fun getBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        // Uses the same exact-match reuse as the fallback in copy, but without filling in any
        // content.
        val bitmapFromPool = lruPool.getOrNull(width, height, config)
        val reusedBitmap = if (bitmapFromPool != null) {
            GLog.d(TAG, 3) {
                "[getBitmap] reusedBmp: $bitmapFromPool isRecycled:${bitmapFromPool.isRecycled}}"
            }
            if (bitmapFromPool.isRecycled) null else bitmapFromPool
        } else {
            null
        }

        return reusedBitmap ?: Bitmap.createBitmap(width, height, config).apply {
            GLog.d(TAG, 3) {
                "[getBitmap] newBitmap: $this"
            }
        }
    }

    /**
     * 放入bitmap
     */
    fun recycle(bitmap: Bitmap) {
        GLog.d(TAG, 3) {
            "[recycle] bitmap: $bitmap"
        }
        // The bitmap now belongs to the pool and may be handed out again by getBitmap or by copy's
        // fallback when size and config match.
        lruPool.put(bitmap)
    }

    companion object {
        // 300M.
        private const val DEFAULT_MAX_MEM_SIZE = 300L * 1024L * 1024L
        const val DEFAULT_MAX_REUSE_MULTIPLE = 1f


        private const val TAG = "Editor#FrameBitmapPool"

        internal val IMAGE_DECODE_CONFIG = Bitmap.Config.ARGB_8888
    }
}
