/*
 * Pulls a preview bitmap out of an incoming Intent and writes it into the screen-nail memory
 * cache. trySaveThumbnail runs under a lock and tries three sources in order: a bitmap in the
 * extras of the ClipData item's intent, a bitmap fetched over a Binder from the camera side, and
 * encoded bytes plus an orientation in the extras. It stops at the first non-null result, strips
 * all those carriers from the intent, sizes the cache thumbnail type to the bitmap and hands it to
 * saveBitmapToMemCaching. A single CacheOptions object is created per call and shared along this
 * path, so a blur radius set by the Binder source ends up in the cache write. The caching ability
 * is fetched lazily from the ability bus and closed by release, while
 * createFastCaptureDetectorIfNeeded stands apart, resolving a file path and running a
 * FastCaptureDetector on it.
 */
package com.oplus.gallery.fastcapture

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.oplus.appability.IAbilityBus
import com.oplus.gallery.bitmap.ICameraTransBitmap
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isVideo
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.effect.BlurHelper
import com.oplus.gallery.foundation.fastcapture.FastCaptureDetector
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.StorageType
import com.oplus.gallery.framework.abilities.caching.key.CacheKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceSaveOptions
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

/**
 * 快门车处理类
 *
 * FastCaptureManager负责从Intent中提取预览图（bitmap）并写入内存缓存。
 *
 * 线程模型：[trySaveThumbnail] 通过 [lock] 互斥量串行化执行。
 * @see [release] 释放资源
 * @see [tryGetParcelBitmap] 快门车小图直传
 * @see [tryGetRemoteBitmap] 快门车大图直传
 * @see [tryGetSharedBitmap] 分享车直传
 * @see [trySaveThumbnail] 尝试提取预览图并缓存
 */
class FastCaptureManager(context: Context, abilityBus: IAbilityBus) {

    /**
     * Monitor for trySaveThumbnail only; createFastCaptureDetectorIfNeeded and release run without
     * it, so they are not serialized against a save in progress.
     */
    private val lock = Any()

    /**
     * 缓存能力实例（惰性初始化）
     *
     * 在首次访问时才通过 abilityBus 获取。
     */
    private val cachingAbility: Lazy<ICachingAbility?> =
        lazy { abilityBus.requireAbility(ICachingAbility::class.java) }

    /**
     * 高斯模糊工具类
     * 用于对方案二（低分辨率bitmap）进行模糊处理
     */
    private val blurHelper: BlurHelper = BlurHelper.getInstance(context.applicationContext)

    /**
     * 保存Bitmap到内存缓存
     *
     * 缓存能力调用关系：该方法直接调用缓存服务的 putBitmap 方法将 bitmap 写入缓存。
     *
     * @param key Bitmap来源的资源Key，包含媒体项信息
     * @param bitmap 要缓存的Bitmap对象
     * @param cacheOption 缓存选项，包含缓存类型、扩展类型等
     * @return 缓存操作是否成功
     */
    private fun saveBitmapToMemCaching(
        key: LocalMediaResourceKey,
        bitmap: Bitmap,
        cacheOption: CacheOptions
    ): Boolean {
        GLog.d(TAG) {
            buildString {
                append("[saveBitmapToCaching] saving, resourceKey=").append(key)
                append(", cacheOption=").append(cacheOption)
            }
        }
        // A null cachingAbility and a null screenNailCache both fall through to the elvis branch
        // below and yield false; inside run, the explicit returns leave saveBitmapToMemCaching
        // directly, and the last expression becomes the result.
        return cachingAbility.value?.screenNailCache?.run {
            // Only videos are size-checked, and only on the longer side: a 960 x 480 frame passes
            // because 960 is at least 540, while a 480 x 270 one is refused; images of any size go
            // on.
            if (key.mediaItem.isVideo && bitmap.width.coerceAtLeast(bitmap.height) < CACHE_MIN_VIDEO_SIZE) {
                GLog.d(TAG) {
                    buildString {
                        append("[saveBitmapToMemCaching] ignore, video cache must not less than size(")
                        append(CACHE_MIN_VIDEO_SIZE)
                        append("), resourceKey=")
                        append(key)
                    }
                }
                return false
            }
            var mediaItem = key.mediaItem
            // 如果dateModifiedInSecond不存在,需要更新
            if (mediaItem.isVideo && key.dateModifiedInSecond == 0L) {
                // A video key with a zero modification time triggers a fresh lookup by path, and
                // if that lookup gives nothing or not a LocalMediaItem, the key's own item is
                // kept. The reload matters because the video cache key below is built from the
                // item, not from the path.
                val syncStartTime = System.currentTimeMillis()
                mediaItem = (LocalMediaDataHelper.getLocalMediaItem(key.path, true) as? LocalMediaItem) ?: mediaItem
                val syncTime = System.currentTimeMillis() - syncStartTime
                GLog.i(TAG) {
                    "[saveBitmapToMemCaching] sync, syncTime=$syncTime, resourceKey=$key"
                }
            }
            // Videos are keyed by media item and images by path; an image key with a null path
            // yields no key, and the method then returns false.
            val cacheKey = if (mediaItem.isVideo) {
                CacheKeyFactory.createLocalMediaCacheKey(mediaItem)
            } else {
                key.path?.let { CacheKeyFactory.createLocalMediaCacheKey(it) }
            }
            if (cacheKey == null) {
                GLog.w(TAG) {
                    buildString {
                        append("[saveBitmapToMemCaching] ")
                        append("can't create CacheKey, resourceKey=")
                        append(key)
                    }
                }
                return false
            }
            // A null result from putBitmap counts as a failed save.
            putBitmap(cacheKey, bitmap, cacheOption)?.isSuccess ?: false
        } ?: run {
            // Reached only when there is no ability or no screenNailCache; the video and key
            // checks above return before this point.
            GLog.w(TAG) {
                buildString {
                    append("[saveBitmapToMemCaching] ")
                    append("ignore, no screenNailCache, resourceKey=")
                    append(key)
                }
            }
            return false
        }
    }

    /**
     * 快门车小图直传（方案一）：从 intent 的 ClipData 中直接读取预览图，不进行高斯模糊。
     *
     * 数据链路与容错：逐层读取 intent clipData → item → intent → bundle → bitmap，
     *          任意一层为空则返回 null；整个读取包裹在 [runCatching] 中，异常按不影响其它方案处理。
     *
     * @param key 媒体项资源 Key，用于日志。
     * @param intent 含预览图的 intent，图通过 ClipData 传递。
     * @return 若存在小图则返回 [Bitmap]；任一路径为 null、或异常则返回 null。
     */
    private fun tryGetParcelBitmap(key: LocalMediaResourceKey, intent: Intent): Bitmap? {
        // runCatching is inline, so each return null below leaves tryGetParcelBitmap at once; only
        // thrown exceptions reach getOrElse.
        return runCatching {
            val startTime = System.currentTimeMillis()
            val clipData = intent.clipData
            if (clipData == null) {
                GLog.d(TAG) { "[tryGetParcelBitmap] ignore, clipData is null, resourceKey=$key" }
                return null
            }
            // getItemAt(0) on a ClipData with no items throws instead of returning null; that
            // exception is caught below, logged as an error, and ends in null.
            val item = clipData.getItemAt(0)
            if (item == null) {
                GLog.d(TAG) { "[tryGetParcelBitmap] ignore, item is null, resourceKey=$key" }
                return null
            }
            val content = item.intent
            if (content == null) {
                GLog.d(TAG) { "[tryGetParcelBitmap] ignore, intent is null, resourceKey=$key" }
                return null
            }
            val bundle = content.extras
            if (bundle == null) {
                GLog.d(TAG) { "[tryGetParcelBitmap] ignore, bundle is null, resourceKey=$key"}
                return null
            }
            // The safe cast means a value under this key that is not a Bitmap is treated the same
            // as a missing one.
            val bitmap = bundle.get(KEY_PREVIEW_BITMAP) as? Bitmap
            if (bitmap == null) {
                GLog.d(TAG) { "[tryGetParcelBitmap] ignore, bitmap is null, resourceKey=$key" }
                return null
            }
            GLog.i(TAG) {
                buildString {
                    append("[tryGetParcelBitmap] got, targetBitmapSize=")
                    bitmap.run { append(width).append(" x ").append(height) }
                    append(", resourceKey=")
                    append(key)
                    append(", orientation=")
                    append(key.orientation)
                    append(", costTime=")
                    append(System.currentTimeMillis() - startTime).append(" ms")
                }
            }
            bitmap
        }.getOrElse {
            GLog.e(TAG, "[tryGetParcelBitmap] fail, resourceKey=$key, e: ", it)
            null
        }
    }

    /**
     * 快门车大图直传（方案二）：通过 IPC 从相机侧获取 bitmap。
     *
     * 跨进程链路：从 intent extras 取出 [KEY_CAMERA_TRANS_BITMAP_BINDER] 对应的 Binder，
     *          按接口描述符识别相机侧接口后调用 getCameraBitmap() 取 bitmapMapping，优先取 [KEY_QUICK_BITMAP]，
     *          若无则将 [KEY_TEMP_BITMAP] 按长边缩放，intent 未携带 inputtoken 时再做高斯模糊；
     *          短边不足的 quickBitmap 或已回收的 bitmap 会被丢弃。
     *          缓存能力调用关系：不直接调用缓存服务；缓存写入由调用方 [trySaveThumbnail] 统一执行。
     *
     * @param key 媒体项资源 Key，用于日志。
     * @param intent 含 [KEY_CAMERA_TRANS_BITMAP_BINDER] 的 intent。
     * @param options 缓存选项，对 tempBitmap 做模糊时写入模糊半径。
     * @return 若能取到满足尺寸要求的 bitmap 则返回 [Bitmap]，否则返回 null。
     */
    private fun tryGetRemoteBitmap(
        key: LocalMediaResourceKey,
        intent: Intent,
        options: CacheOptions,
    ): Bitmap? {
        val startTime = System.currentTimeMillis()
        // Missing extras, no Binder under the key, or a descriptor matching neither constant all
        // leave remoteBitmapProxy null.
        val remoteBitmapProxy = intent.extras?.getBinder(KEY_CAMERA_TRANS_BITMAP_BINDER)?.run {
            val startGetInterface = System.currentTimeMillis()
            // The descriptor string decides which generated stub wraps the Binder. The two
            // interfaces are distinct types, so the when below dispatches on each one to read
            // cameraBitmap.
            val proxy = when (interfaceDescriptor) {
                EXPECTED_INTERFACE_DESCRIPTOR -> ICameraTransBitmap.Stub.asInterface(this)
                EXPECTED_INTERFACE_DESCRIPTOR_OPPO -> com.oppo.gallery3d.bitmap.ICameraTransBitmap.Stub.asInterface(this)
                else -> {
                    GLog.e(TAG) { "[asRemoteBitmapProxy] unknown interfaceDescriptor, binder=$this" }
                    null
                }
            }
            GLog.d(TAG, "[asRemoteBitmapProxy.Stub.asInterface] cost time = ${System.currentTimeMillis() - startGetInterface} ms")
            proxy
        }

        if (remoteBitmapProxy == null) {
            GLog.d(TAG) { "[tryGetRemoteBitmap] ignore, bitmapProxy not found remoteBitmapProxy, resourceKey=$key" }
            return null
        }

        // The else branch yields null, but the when above only ever produces one of the two stub
        // types or null.
        val bitmapMapping = when (remoteBitmapProxy) {
            is ICameraTransBitmap -> remoteBitmapProxy.cameraBitmap
            is com.oppo.gallery3d.bitmap.ICameraTransBitmap -> remoteBitmapProxy.cameraBitmap
            else -> null
        }
        if (bitmapMapping == null) {
            GLog.d(TAG) { "[tryGetRemoteBitmap] ignore, bitmapMapping not found from remoteBitmapProxy, resourceKey=$key" }
            return null
        }
        // A quick bitmap is used as given whenever the map has one, and the temp bitmap is
        // consulted only when it does not. The size check below tests whether the quick key
        // exists, so a quick bitmap that is too small leads to null, not to the temp fallback.
        val head = (bitmapMapping[KEY_QUICK_BITMAP]?.also { GLog.i(TAG) { "[tryGetRemoteBitmap] use quickBitmap" } } ?: run {
            BitmapUtils.resizeByLongSide(bitmapMapping[KEY_TEMP_BITMAP], 128, true).let { resizedBitmap ->
                // 如果intent含有 com.oplus.camera.inputtoken 的binder对象，就不再进行模糊处理
                val doHardWareAccelerate = IntentUtils.getBinderExtra(intent, "com.oplus.camera.inputtoken") != null
                (if (!doHardWareAccelerate) {
                    // The radius is written into the caller's CacheOptions, which trySaveThumbnail
                    // later passes to the cache, so the stored entry carries the blur it was made
                    // with; the unblurred branch leaves the field untouched.
                    options.inBlurRadius = 15f
                    blurHelper.createBlurBitmap(resizedBitmap, 15f)
                } else {
                    resizedBitmap
                }).also {
                    GLog.i(TAG) { "[tryGetRemoteBitmap] use tempBitmap, doHardWareAccelerate=$doHardWareAccelerate" }
                }
            }
        }).let {
            // A null candidate gets a short side of 0, which fails either minimum.
            val shortSide = it?.let { bitmap -> minOf(bitmap.width, bitmap.height) } ?: 0
            // Either source is rejected when it is recycled. The quick bitmap is also rejected when
            // its shorter side is under 720, e.g. 1080 x 700 is dropped; the temp bitmap was shrunk
            // to a long side of 128 above, so it only has to be non-empty.
            val minShortSide = if (bitmapMapping[KEY_QUICK_BITMAP] != null) 720 else 1
            if (it?.isRecycled == true || shortSide < minShortSide) {
                GLog.i(TAG) { "[tryGetRemoteBitmap] ignore, bitmap is recycled or too small" }
                null
            } else {
                it
            }
        } ?: run {
            // Reached when head is null, either because no candidate existed or because the check
            // above rejected it.
            GLog.d(TAG) { "[tryGetRemoteBitmap] ignore, bitmap not found from bitmapMapping, resourceKey=$key" }
            return null
        }
        GLog.i(TAG) {
            buildString {
                append("[tryGetRemoteBitmap] got, targetBitmapSize=")
                head.run { append(width).append(" x ").append(height) }
                append(", resourceKey=")
                append(key)
                append(", orientation=")
                append(key.orientation)
                append(", costTime=")
                append(System.currentTimeMillis() - startTime).append(" ms")
            }
        }
        return head
    }

    /**
     * 根据资源 Key 的文件路径创建并初始化快门车检测器，用于判断是否为快门车。
     *
     * 文件路径：优先使用 [LocalMediaResourceKey.filePath]；若为空则通过
     *          [LocalMediaDataHelper.getLocalMediaItem] 按 path 取 MediaItem 的 filePath；
     *          若 filePath 含 .trashed- 则解析出原始文件路径。
     * @param resourceKey 媒体项资源 Key，含 path、filePath、fileSize、宽高和 tagFlags。
     * @param onlyFastCaptureBitmap 为 true 时，仅在检测结果为快门车时返回检测器。
     * @return 若无法得到有效 filePath 返回 null；否则返回已调用过 [FastCaptureDetector.detector] 的检测器，
     *          onlyFastCaptureBitmap 为 true 且非快门车时返回 null
     */
    fun createFastCaptureDetectorIfNeeded(resourceKey: LocalMediaResourceKey, onlyFastCaptureBitmap: Boolean): FastCaptureDetector? {
        // An empty filePath on the key counts as missing, so the lookup by path runs for both null
        // and empty.
        val rawFilePath = resourceKey.filePath?.takeIf { it.isNotEmpty() }
            ?: LocalMediaDataHelper.getLocalMediaItem(resourceKey.path)?.filePath
        val filePath = rawFilePath?.let {
            if (it.contains(".trashed-")) FilePathUtils.parsePendingOrTrashedFilePath(it) else it
        }
        if (filePath == null) {
            GLog.d(TAG) { "[createFastCaptureDetectorIfNeeded] ignore, filePath is null or empty, resourceKey=$resourceKey" }
            return null
        }
        // takeIf filters whatever detector() returns; with onlyFastCaptureBitmap false, the
        // detector is returned whatever isFastCapture reports.
        return FastCaptureDetector(filePath, 0, resourceKey.fileSize, resourceKey.width, resourceKey.height, resourceKey.tagFlags)
            .detector()
            .takeIf { !onlyFastCaptureBitmap || it.isFastCapture() }
    }

    /**
     * 分享车直传：从 intent 的额外字节与方向中直接解码并旋转，无 IPC，不模糊。
     *
     * 数据读取：从 intent extras 读取 [KEY_SHARED_ELEMENT_ORIENTATION] 与 [KEY_SHARED_ELEMENT_THUMB]，
     *          若 thumb 缺失则返回 null；有效则 decodeByteArray 得到原始 bitmap，再按 orientation 旋转。
     *          缓存能力调用关系：不调用缓存；由 [trySaveThumbnail] 负责写入。
     *
     * @param key 媒体项资源 Key，用于日志。
     * @param intent 含 [KEY_SHARED_ELEMENT_THUMB] 与可选 [KEY_SHARED_ELEMENT_ORIENTATION] 的 intent。
     * @return 若存在分享缩略图则返回旋转后的 [Bitmap]，否则返回 null。
     */
    private fun tryGetSharedBitmap(key: LocalMediaResourceKey, intent: Intent): Bitmap? {
        // An absent orientation extra reads as 0 and is passed to rotateBitmap as such.
        val orientation = intent.getIntExtra(KEY_SHARED_ELEMENT_ORIENTATION, 0)
        val sharedBitmapBytes: ByteArray = intent.getByteArrayExtra(KEY_SHARED_ELEMENT_THUMB) ?: run {
            GLog.d(TAG) { "[tryGetSharedBitmap] ignore, sharedBitmapBytes not found, resourceKey=$key" }
            return null
        }
        // decodeByteArray gives null for bytes it cannot decode, which ends this source with null.
        val originalBitmap: Bitmap = BitmapFactory.decodeByteArray(sharedBitmapBytes, 0, sharedBitmapBytes.size) ?: run {
            GLog.d(TAG) { "[tryGetSharedBitmap] ignore, sharedBitmapBytes can't be decoded, resourceKey=$key" }
            return null
        }
        // 旋转可能回收原图，先记录原始尺寸
        val originalWidth = originalBitmap.width
        val originalHeight = originalBitmap.height
        val targetBitmap = BitmapUtils.rotateBitmap(originalBitmap, orientation, true)
        val targetWidth = targetBitmap.width
        val targetHeight = targetBitmap.height
        GLog.i(TAG) {
            buildString {
                append("[tryGetSharedBitmap] got, originalBitmapSize=")
                append(originalWidth).append(" x ").append(originalHeight)
                append(", targetBitmapSize=")
                append(targetWidth).append(" x ").append(targetHeight)
                append(", sharedBitmapOrientation=")
                append(orientation)
                append(", resourceKey=")
                append(key)
            }
        }
        return targetBitmap
    }

    /**
     * 释放资源
     *
     * - 关闭已获取的缓存能力实例。
     */
    fun release() {
        // Reading value runs the lazy initializer if no earlier save did, so the ability is
        // requested from the bus here before it is closed; a null ability is skipped.
        cachingAbility.value?.close()
    }

    /**
     * 尝试提取预览图并缓存
     *
     * 按快门车小图 → 快门车大图 → 分享车的优先级依次尝试从Intent中读取bitmap数据，并将成功读取到的bitmap写入缓存。
     * 线程模型：在调用线程持有 [lock] 时串行调用 tryGetParcelBitmap、
     *          tryGetRemoteBitmap、tryGetSharedBitmap 及 saveBitmapToMemCaching。
     * Intent 最终清理：无论是否读到bitmap，均会移除 [KEY_SHARED_ELEMENT_THUMB]、[KEY_SHARED_ELEMENT_ORIENTATION]、
     *          [KEY_CAMERA_TRANS_BITMAP_BINDER] 及 clipData，避免后续重复使用。
     *          缓存能力调用关系：在已获得 bitmap 的前提下调用 [saveBitmapToMemCaching]。
     *
     * @param resourceKey 媒体项资源Key，包含尺寸、方向、路径等信息，用于缓存和日志记录
     * @param intent 包含预览图数据的Intent
     * @param options 保存选项，提供缩略图尺寸列表
     * @return 读取到的Bitmap（无论缓存是否成功），未读取到则返回null
     */
    fun trySaveThumbnail(
        resourceKey: LocalMediaResourceKey,
        intent: Intent,
        options: ResourceSaveOptions,
    ): Bitmap? = synchronized(lock) {
        // One options object per call: tryGetRemoteBitmap may set its blur radius, and the code
        // below may replace its thumbnail type before it reaches saveBitmapToMemCaching.
        val compatBitmapProxyOption = CacheOptions(
            inThumbnailType = ThumbnailSizeUtils.getFullThumbnailKey(),
            inStorageType = StorageType.MEMORY_ONLY,
        )

        // The order is the priority, so a later source is tried only when every earlier one
        // returned null. The run branch also clears the intent and returns from trySaveThumbnail;
        // because synchronized is inline, that return releases the lock.
        val bitmap = tryGetParcelBitmap(resourceKey, intent) ?: tryGetRemoteBitmap(resourceKey, intent, compatBitmapProxyOption) ?: tryGetSharedBitmap(
            resourceKey,
            intent,
        ) ?: run {
            GLog.d(TAG) { "[trySaveThumbnail] ignore, thumbnail not found, resourceKey=$resourceKey" }
            intent.removeExtra(KEY_SHARED_ELEMENT_THUMB)
            intent.removeExtra(KEY_SHARED_ELEMENT_ORIENTATION)
            intent.removeExtra(KEY_CAMERA_TRANS_BITMAP_BINDER)
            intent.clipData = null
            return null
        }

        // Clearing the carriers after a hit means a second call with the same intent finds no
        // source and returns null; the Binder extra is dropped even when a different source
        // supplied the bitmap.
        intent.removeExtra(KEY_SHARED_ELEMENT_THUMB)
        intent.removeExtra(KEY_SHARED_ELEMENT_ORIENTATION)
        intent.removeExtra(KEY_CAMERA_TRANS_BITMAP_BINDER)
        intent.clipData = null
        // The thumbnail type is capped by the bitmap's longer side: with thumbnailList[0] = 1080
        // and a 720 x 540 bitmap, fitableSize is 720. With an empty list, the default full
        // thumbnail key set above stays.
        if (options.thumbnailList.isNotEmpty()) {
            val maxSide = bitmap.run { maxOf(width, height) }
            val fitableSize = options.thumbnailList[0].coerceAtMost(maxSide)
            compatBitmapProxyOption.inThumbnailType = ThumbnailSizeUtils.getFullThumbnailKey(fitableSize)
        }
        // A cache failure only shows in the log; the bitmap is returned either way.
        val isSaveSuccessful = saveBitmapToMemCaching(
            resourceKey,
            bitmap,
            compatBitmapProxyOption,
        )
        GLog.d(TAG) { "[trySaveThumbnail] save bitmap to caching isSaveSuccessful=$isSaveSuccessful" }
        bitmap
    }

    /**
     * The public keys name the intent extras and map entries that the three sources read.
     * trySaveThumbnail removes the intent-borne ones, plus the clipData, after every attempt.
     */
    companion object {
        private const val TAG = "FastCaptureManager"

        /** 视频缓存允许的最小长边 */
        private const val CACHE_MIN_VIDEO_SIZE = 540

        /** 相机侧传图接口的描述符 */
        private const val EXPECTED_INTERFACE_DESCRIPTOR = "com.oplus.gallery.bitmap.ICameraTransBitmap"

        /** 旧包名下相机侧传图接口的描述符 */
        private const val EXPECTED_INTERFACE_DESCRIPTOR_OPPO = "com.oppo.gallery3d.bitmap.ICameraTransBitmap"

        /**
         * 用于传递共享元素缩略图的字节数据
         */
        @Deprecated("not recommended")
        const val KEY_SHARED_ELEMENT_THUMB = "SharedElementThumb"

        /**
         * 用于传递共享元素缩略图方向的Orientation
         */
        @Deprecated("not recommended")
        const val KEY_SHARED_ELEMENT_ORIENTATION = "Orientation"

        /**
         * 用于在ClipData的intent中传递预览图的Bitmap
         */
        @Deprecated("not recommended")
        const val KEY_PREVIEW_BITMAP = "preview_bitmap"

        /**
         * 用于从相机进程传递bitmap的Binder
         */
        @Deprecated("not recommended")
        const val KEY_CAMERA_TRANS_BITMAP_BINDER = "key_camera_transfer_bitmap_to_gallery"

        /** 快门车大图直传时，从 Binder 返回的 bitmapMapping 中取预览图的键。 */
        @Deprecated("not recommended")
        const val KEY_QUICK_BITMAP = "quickBitmap"

        /** 快门车大图直传时，从 Binder 返回的 bitmapMapping 中取临时预览图的键（缩放/模糊兜底）。 */
        @Deprecated("not recommended")
        const val KEY_TEMP_BITMAP = "tempBitmap"
    }
}
