/*
 * Hands out, decodes into and takes back bitmaps through a list of size-bounded LRU pools, and
 * also holds one shared byte-buffer pool. init builds the pools from configs and sorts them by
 * singleMaxSize, from smallest to largest. getBitmap, decode and recycle each pick a pool through
 * findPool, using a byte size. decode first settles the options and target size, then lets the
 * chosen pool decode into a reused bitmap. Until init has added a pool, getBitmap and decode
 * return null and recycle frees bitmaps directly; memory callbacks registered at object creation
 * clear or trim every pool.
 */
package com.oplus.gallery.foundation.cache.memorycache

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.codec.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object BitmapPools {

    private const val TAG = "BitmapPools"

    /**
     * Assigned once in the object's init block; the getter is exposed to Java as
     * bytesBufferPoolOf.
     */
    @JvmStatic
    @get:JvmName("bytesBufferPoolOf")
    val bytesBufferPool: BytesBufferPool

    /**
     * The same pool, in the function form most callers use.
     */
    @JvmStatic
    fun getBytesBufferPool(): BytesBufferPool = bytesBufferPool

    /**
     * Guarded by its own monitor in findPool, init and onLowMemory; init keeps it sorted by
     * singleMaxSize, from smallest to largest, which the first-match search in findPool depends
     * on.
     */
    private val pools = mutableListOf<IBitmapPool>()

    /**
     * Returns the first pool whose singleMaxSize covers the size, else the last and largest one;
     * for example, with limits of 1 MiB and Long.MAX_VALUE, a 4,000,000-byte request goes to the
     * second pool.
     */
    private fun findPool(size: Long): IBitmapPool? {
        if (pools.isEmpty()) {
            return null
        }

        return synchronized(pools) {
            pools.find { size <= it.singleMaxSize }
                // use the last, if no match pool
                ?: pools.last()
        }
    }

    // region API
    @JvmStatic
    fun getBitmap(width: Int, height: Int, config: Bitmap.Config? = Bitmap.Config.ARGB_8888): Bitmap? {
        // The pool is chosen from an ARGB_8888 size estimate, whatever config is asked for.
        return findPool(getBitmapSize(width, height))?.getBitmap(width, height, config)
    }

    // byte size of an ARGB_8888 bitmap
    @JvmStatic
    fun getBitmapSize(width: Int, height: Int): Long {
        // Always four bytes per pixel, so 100 x 50 gives 20,000.
        return (width * height * 4).toLong()
    }

    @JvmStatic
    fun recycle(bitmap: Bitmap?) {
        // A null bitmap is ignored; an already recycled one is logged and dropped, not pooled.
        if (bitmap == null) {
            return
        }
        if (bitmap.isRecycled) {
            GLog.e(TAG, IllegalStateException("Bitmap is recycled")) { "[recycle] ignore, bitmap is recycled" }
            return
        }
        // The pool is chosen by allocationByteCount, the real buffer size, not by the visible
        // width and height; with no pools the bitmap is freed at once.
        val pool = findPool(bitmap.allocationByteCount.toLong()) ?: run {
            bitmap.recycle()
            return
        }

        // Only for debugging: a mutable bitmap is shrunk to 1x1 before pooling, while its
        // allocation is kept for reuse.
        if (GProperty.DEBUG_BITMAP_POOL_RECONFIGURE && bitmap.isMutable) {
            // just for debug
            bitmap.reconfigure(1, 1, bitmap.config ?: Bitmap.Config.ARGB_8888)
        }

        // Clears any gain map so that a reused bitmap does not carry one from its previous image.
        if (ApiLevelUtil.isAtLeastAndroidU()) {
            // Api 34 及以上支持 gainMap 的设置
            bitmap.gainmap = null
        }
        pool.recycle(bitmap)
    }

    // region decode

    /**
     * @param outWidth the expected decode width, will override [BitmapFactory.Options.outWidth].
     * @param outHeight the expected decode height, will override [BitmapFactory.Options.outHeight].
     * @see [DecodeUtils.decode] for details.
     */
    @JvmStatic
    @JvmOverloads
    fun decode(
        data: ByteArray,
        offset: Int,
        length: Int,
        options: BitmapFactory.Options? = null,
        outWidth: Int = 0,
        outHeight: Int = outWidth,
    ): Bitmap? {
        // After this, outWidth and outHeight hold either the caller's target size or the size read
        // from the data, and that size picks the pool.
        val opt = IBitmapPool.adjustOptions(data, offset, length, options, outWidth, outHeight)
        val width = opt.outWidth
        val height = opt.outHeight
        // Returns null when no pool has been registered yet.
        val pool = findPool(getBitmapSize(width, height)) ?: return null
        return pool.decodeInternal(data, offset, length, opt)
    }

    @JvmStatic
    @JvmOverloads
    fun decode(
        buffer: BytesBufferPool.BytesBuffer,
        options: BitmapFactory.Options? = null,
        outWidth: Int = 0,
        outHeight: Int = outWidth,
    ): Bitmap? {
        return decode(buffer.mData, buffer.mOffset, buffer.mLength, options, outWidth, outHeight)
    }

    @JvmStatic
    fun copyBitmap(source: Bitmap): Bitmap {
        // Asks for a pooled bitmap with the same size and config as the source.
        val target = getBitmap(source.width, source.height, source.config)
        return if (target != null && BitmapUtils.copyBitmapTo(source, target)) {
            target
        } else {
            // Hands back the unused target, if any, and falls back to a fresh copy made without
            // the pool.
            recycle(target)
            BitmapUtils.copyBitmap(source)
        }
    }
    // endregion decode
    // endregion API

    // region pool config define
    @JvmStatic
    fun createPool(
        config: IBitmapPool.PoolConfig,
    ): IBitmapPool {
        // A config that fails check is logged and replaced by the default 10 MiB pool, so a pool
        // is always returned.
        if (!config.check()) {
            GLog.e(
                TAG,
                "create bitmap pool argument error, [${config.tag}:${config.totalMaxSize}:${config.idleMaxSize}:" +
                    "${config.maxReuseMultiple}], use default config."
            )
            return newPool(IBitmapPool.DEFAULT_POOL_CONFIG)
        }

        return newPool(config = config)
    }

    /**
     * Each call adds to the pools already registered; an empty list leaves them unchanged.
     */
    fun init(configs: List<IBitmapPool.PoolConfig>) {
        if (configs.isEmpty()) {
            GLog.w(TAG, "init, configs is empty")
            return
        }

        val initLog = StringBuilder()
        initLog.append("init, ")
        synchronized(this.pools) {
            configs.forEach {
                pools.add(createPool(it))
                if (GProperty.DEBUG) {
                    val totalMaxSize = FilePathUtils.getUnitValue(ContextGetter.context, it.totalMaxSize)
                    val singleMaxSize = FilePathUtils.getUnitValue(ContextGetter.context, it.singleMaxSize)
                    val idleMaxSize = FilePathUtils.getUnitValue(ContextGetter.context, it.idleMaxSize)
                    initLog.append(
                        "[${it.tag}:$totalMaxSize:$singleMaxSize:$idleMaxSize:${it.maxReuseMultiple}]"
                    )
                }
            }

            // Sorting by singleMaxSize is what lets findPool take the first pool large enough.
            if (pools.size > 1) {
                pools.sortBy {
                    it.singleMaxSize
                }
            }
        }
        if (GProperty.DEBUG) {
            GLog.d(TAG, initLog.toString())
        }
    }

    private fun newPool(config: IBitmapPool.PoolConfig) = LruBitmapPoolAdapter(
        tag = config.tag,
        totalMaxSize = config.totalMaxSize,
        singleMaxSize = config.singleMaxSize,
        idleMaxSize = config.idleMaxSize,
        maxReuseMultiple = config.maxReuseMultiple,
    )

    /**
     * singleMaxSize is the largest byte size this pool serves when findPool routes requests.
     */
    abstract class IBitmapPool(
        val singleMaxSize: Long,
    ) {

        companion object {
            /**
             * Total of 10 MiB, no per-bitmap limit, zero idle size and a reuse multiple of 8, so
             * it passes check.
             */
            internal val DEFAULT_POOL_CONFIG = PoolConfig(
                tag = "default",
                totalMaxSize = 10L * 1024 * 1024,
            )

            @JvmStatic
            internal fun adjustOptions(
                data: ByteArray,
                offset: Int,
                length: Int,
                options: BitmapFactory.Options?,
                outWidth: Int,
                outHeight: Int,
            ): BitmapFactory.Options {
                // A caller's options object is changed in place; an inSampleSize below 1 is raised
                // to 1.
                return (options ?: BitmapFactory.Options()).apply {
                    if (inSampleSize < 1) {
                        inSampleSize = 1
                    }
                }.also {
                    // Both target sizes must be positive to be used; since outHeight defaults to
                    // outWidth, passing only outWidth asks for a square.
                    if (outWidth > 0 && outHeight > 0) {
                        it.outWidth = outWidth
                        it.outHeight = outHeight
                    } else {
                        // Otherwise DecodeUtils.decodeBounds is given the options to fill in the
                        // size from the data.
                        DecodeUtils.decodeBounds(data, offset, length, it)
                    }
                }
            }
        }

        /**
         * @param totalMaxSize the max size of available bitmap of this pool, unit is byte.
         * @param singleMaxSize bitmaps whose size is within this limit are served by this pool.
         * default is [Long.MAX_VALUE].
         */
        data class PoolConfig(
            val tag: String,
            val totalMaxSize: Long,
            val singleMaxSize: Long = Long.MAX_VALUE,
            val idleMaxSize: Long = 0L,
            val maxReuseMultiple: Float = DEFAULT_REUSE_MULTIPLE,
        ) {

            companion object {
                internal const val MIN_REUSE_MULTIPLE = 1F
            }

            /**
             * singleMaxSize is not checked; for example, a maxReuseMultiple of 0.5 fails, and so
             * does a totalMaxSize of 0.
             */
            internal fun check() = totalMaxSize > 0 && idleMaxSize >= 0 && maxReuseMultiple >= MIN_REUSE_MULTIPLE
        }

        abstract fun getBitmap(
            width: Int,
            height: Int,
            config: Bitmap.Config? = Bitmap.Config.ARGB_8888,
        ): Bitmap?

        abstract fun clear()
        abstract fun recycle(bitmap: Bitmap?)
        internal abstract fun getAllBitmap(): List<Bitmap>?

        internal fun decodeInternal(
            data: ByteArray,
            offset: Int,
            length: Int,
            options: BitmapFactory.Options,
        ): Bitmap? {
            // Forces ARGB_8888 and requests a reusable bitmap from this same pool, sized by
            // outWidth and outHeight with outConfig.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            options.inBitmap = getBitmap(options.outWidth, options.outHeight, options.outConfig)
            return runCatching {
                DecodeUtils.decode(data, offset, length, options).also {
                    // If the decoder returned a bitmap other than the candidate, the candidate
                    // goes back to the pool and the options stop holding it.
                    if (options.inBitmap != null && options.inBitmap != it) {
                        // only happened when bitmap decode and reuse with a given bitmap.
                        recycle(options.inBitmap)
                        options.inBitmap = null
                    }
                }
            }.getOrElse {
                GLog.w(TAG, "decodeInternal fail with a given bitmap, try decode to a new bitmap")
                recycle(options.inBitmap)
                options.inBitmap = null
                DecodeUtils.decode(data, offset, length, options)
            }
        }

        // Like the object-level decode, but always uses this pool and skips findPool.
        fun decode(
            data: ByteArray,
            offset: Int,
            length: Int,
            options: BitmapFactory.Options? = null,
            outWidth: Int = 0,
            outHeight: Int = outWidth,
        ): Bitmap? {
            return decodeInternal(
                data = data,
                offset = offset,
                length = length,
                options = adjustOptions(data, offset, length, options, outWidth, outHeight),
            )
        }

        fun decode(
            buffer: BytesBufferPool.BytesBuffer,
            options: BitmapFactory.Options? = null,
            outWidth: Int = 0,
            outHeight: Int = outWidth,
        ): Bitmap? {
            return decode(buffer.mData, buffer.mOffset, buffer.mLength, options, outWidth, outHeight)
        }
        internal abstract fun onTrimMemory(level: Int)
    }

    private class LruBitmapPoolAdapter(
        tag: String,
        totalMaxSize: Long,
        singleMaxSize: Long,
        idleMaxSize: Long,
        maxReuseMultiple: Float,
    ) : IBitmapPool(singleMaxSize) {

        /**
         * Backing LRU store; every override below forwards to it.
         */
        private val pool = LruBitmapPool(tag, totalMaxSize, idleMaxSize, maxReuseMultiple)

        override fun getAllBitmap(): List<Bitmap>? {
            return pool.removeAll()
        }

        override fun getBitmap(width: Int, height: Int, config: Bitmap.Config?): Bitmap? {
            return pool.getOrNull(width, height, config)
        }

        override fun recycle(bitmap: Bitmap?) {
            pool.put(bitmap)
        }

        override fun clear() {
            pool.clearMemory()
        }

        override fun onTrimMemory(level: Int) {
            pool.trimMemory(level)
        }
    }
    // endregion pool config define

    init {
        // Limit is the micro-thumbnail target size from ThumbnailSizeUtils times 1024, with 16
        // buffers.
        val limit = ThumbnailSizeUtils.getTargetSizeInType(ThumbnailSizeUtils.getMicroThumbnailKey()) * 1024
        bytesBufferPool = BytesBufferPool(16, limit)

        @Suppress("DEPRECATION")
        ContextGetter.context.registerComponentCallbacks(object : ComponentCallbacks2 {
            override fun onConfigurationChanged(newConfig: Configuration) {
            }

            // Low memory empties the byte-buffer pool and every bitmap pool, with the list held
            // under its monitor.
            override fun onLowMemory() {
                GLog.d(TAG, "onLowMemory")
                bytesBufferPool.clear()
                synchronized(this@BitmapPools.pools) {
                    pools.forEach { it.clear() }
                }
            }

            // Passes the trim level to each pool, which decides how much to release.
            override fun onTrimMemory(level: Int) {
                pools.forEach {
                    it.onTrimMemory(level)
                }
            }
        })
    }
}

/**
 * Default reuse multiple for PoolConfig; check requires at least MIN_REUSE_MULTIPLE, which is 1.
 */
private const val DEFAULT_REUSE_MULTIPLE = 8F
