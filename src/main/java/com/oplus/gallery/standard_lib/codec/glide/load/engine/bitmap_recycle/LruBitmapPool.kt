package com.oplus.gallery.standard_lib.codec.glide.load.engine.bitmap_recycle

import android.content.ComponentCallbacks2
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Looper
import com.oplus.aiunit.vision.IdlePoolTrimHandler
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * A [BitmapPool] holding at most [maxSize] bytes of bitmaps; when full the least recently put ones
 * are recycled first. A request is served by a pooled bitmap whose allocation is large enough for
 * it but at most [maxReuseMultiple] times the bytes it needs, so a small request does not pin a big
 * allocation. [idleMaxSize] is the size the pool may keep once nothing has been put for
 * [IDLE_CHECK_DELAY_MS]: then IdlePoolTrimHandler trims it down on the IO dispatcher.
 */
class LruBitmapPool(
    private val tag: String,
    val maxSize: Long,
    val idleMaxSize: Long = 0L,
    private val maxReuseMultiple: Float = 1f,
) : BitmapPool {

    constructor(maxSize: Long) : this(TAG, maxSize)

    /** Pooled bitmaps, least recently put first. */
    private val bitmaps = ArrayList<Bitmap>()

    /** Bytes held by [bitmaps]. */
    var currentSize: Long = 0L
        private set

    private val idleTrimHandler by lazy { IdlePoolTrimHandler(this, Looper.getMainLooper()) }

    @Synchronized
    override fun put(bitmap: Bitmap?) {
        if (bitmap == null || bitmap.isRecycled || bitmaps.contains(bitmap)) {
            return
        }
        val size = bitmap.allocationByteCount.toLong()
        // A bitmap the pool cannot reuse or hold is freed at once.
        if (!bitmap.isMutable || size > maxSize || isHardware(bitmap.config)) {
            bitmap.recycle()
            return
        }
        bitmaps.add(bitmap)
        currentSize += size
        trimToSize(maxSize)
        // Each put restarts the idle countdown; the check itself runs on the main looper.
        if (idleMaxSize < maxSize) {
            idleTrimHandler.removeMessages(MSG_IDLE_CHECK)
            idleTrimHandler.sendEmptyMessageDelayed(MSG_IDLE_CHECK, IDLE_CHECK_DELAY_MS)
        }
    }

    @Synchronized
    override fun getOrNull(width: Int, height: Int, config: Bitmap.Config?): Bitmap? {
        val targetConfig = config ?: Bitmap.Config.ARGB_8888
        if (width <= 0 || height <= 0 || isHardware(targetConfig)) {
            return null
        }
        val needed = width.toLong() * height * bytesPerPixel(targetConfig)
        val maxAllowed = needed * maxReuseMultiple.coerceAtLeast(1f)
        // The most recently put bitmaps are tried first.
        for (index in bitmaps.indices.reversed()) {
            val candidate = bitmaps[index]
            val size = candidate.allocationByteCount.toLong()
            if (size < needed || size > maxAllowed) {
                continue
            }
            bitmaps.removeAt(index)
            currentSize -= size
            if (candidate.isRecycled) {
                continue
            }
            val reused = runCatching {
                candidate.reconfigure(width, height, targetConfig)
                candidate.eraseColor(Color.TRANSPARENT)
                candidate
            }.getOrElse {
                GLog.w(TAG, "[$tag] getOrNull, reconfigure failed: $it")
                candidate.recycle()
                null
            }
            if (reused != null) {
                return reused
            }
        }
        return null
    }

    /**
     * Takes every bitmap out of the pool without recycling it; the caller owns them afterwards.
     */
    @Synchronized
    fun removeAll(): List<Bitmap> {
        val all = ArrayList(bitmaps)
        bitmaps.clear()
        currentSize = 0L
        return all
    }

    @Synchronized
    override fun clearMemory() {
        trimToSize(0L)
    }

    override fun trimMemory(level: Int) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            clearMemory()
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN ||
            level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL
        ) {
            synchronized(this) { trimToSize(maxSize / 2) }
        }
    }

    /**
     * Recycles the least recently put bitmaps until at most [size] bytes are held.
     */
    @Synchronized
    fun trimToSize(size: Long) {
        while (currentSize > size && bitmaps.isNotEmpty()) {
            val removed = bitmaps.removeAt(0)
            currentSize -= removed.allocationByteCount.toLong()
            removed.recycle()
        }
        if (bitmaps.isEmpty()) {
            currentSize = 0L
        }
    }

    override fun toString(): String = "LruBitmapPool(tag=$tag, count=${bitmaps.size}, currentSize=$currentSize, maxSize=$maxSize)"

    private companion object {
        const val TAG = "LruBitmapPool"
        const val MSG_IDLE_CHECK = 1

        /** How long the pool must see no put before it counts as idle (a choice: the tree names none). */
        const val IDLE_CHECK_DELAY_MS = 10_000L

        fun isHardware(config: Bitmap.Config?): Boolean =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config == Bitmap.Config.HARDWARE

        fun bytesPerPixel(config: Bitmap.Config): Int = when {
            config == Bitmap.Config.ALPHA_8 -> 1
            config == Bitmap.Config.RGB_565 -> 2
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config == Bitmap.Config.RGBA_F16 -> 8
            else -> 4
        }
    }
}
