/*
 * Keeps one ARGB panel bitmap sized from a BitmapSpec and fills it with thumbnail slices fetched
 * in the background for a seek bar. Setting bitmapSpec rebuilds the bitmap and canvas.
 * scheduleLoad then clears the panel, bumps a loading id and launches a coroutine. That coroutine
 * asks an ISliceRetriever for one slice per progress point, center-crops each one and draws it
 * into its own cell and every cell after it. Each step reports a BitmapData copy to the listener
 * on the main thread, and the loading id, the cache's lock and its released flag let a newer spec,
 * invalidate or release discard work from an older load.
 */
package com.oplus.gallery.photo_page.widget.seekbar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.util.Size
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 缩略图SeekBar预览图加载器
 *
 * 用来管理加载BitmapCache
 * */
@Suppress("MagicNumber")
internal class ThumbnailSeekBarLoader {
    companion object {
        private const val TAG = "ThumbnailSeekBarLoader"

        /**
         * Hands a bitmap back to the shared pool. The loader uses it for each raw slice it gets
         * from the retriever, once that slice is drawn or discarded.
         */
        internal fun recycleBitmap(bitmap: Bitmap) {
            BitmapPools.recycle(bitmap)
        }
    }

    /* 预览图规格 */
    internal var bitmapSpec: BitmapSpec = BitmapSpec()
        set(value) {
            // A rebuild happens when the spec differs by data-class equality or when no cache
            // exists yet, so assigning the same spec again after release still creates a fresh
            // bitmap.
            val onBitmapSpecChanged = field != value || bitmapCache_ == null
            field = value
            if (onBitmapSpecChanged) {
                // The old load is cancelled and the old cache released before the new one is made,
                // so a draw still running can only reach the released cache, which it checks under
                // the lock.
                cancelLoad()
                releaseBitmapCache()
                // initBitmap, 根据 bitmapSpec 创建画布
                if (bitmapSpec.panelSpec.isEmpty()) {
                    // With an empty panel spec no cache is created, and the scheduleLoad call
                    // below then stops at its null-cache check.
                    GLog.d(TAG, "[initBitmap] bitmapSpec: $bitmapSpec, empty")
                } else {
                    val panelSize = bitmapSpec.panelSpec.panelSize
                    // A pooled bitmap may still hold old pixels, so it is erased; when the pool
                    // returns null, a new bitmap of the panel size is created instead.
                    val bitmap = BitmapPools.getBitmap(
                        panelSize.width,
                        panelSize.height,
                        Bitmap.Config.ARGB_8888,
                    )?.apply {
                        eraseColor(Color.TRANSPARENT)
                    } ?: Bitmap.createBitmap(panelSize.width, panelSize.height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    bitmapCache_ = BitmapCache(
                        bitmap,
                        canvas,
                        BitmapData(bitmap, bitmapSpec, false),
                    )
                    isBitmapBlank = true
                    GLog.d(TAG, "[initBitmap] bitmapSpec: $bitmapSpec, panelSpec: ${bitmapSpec.panelSpec}")
                    // Listeners get the blank panel at once, before any slice is loaded.
                    notifyBitmapLoaded(bitmapCache_, false)
                }
                // Runs even when the spec is empty, which still bumps the loading id and so
                // expires any older load.
                scheduleLoad()
            }
        }
    internal var sliceRetrieverFactory: ISliceRetrieverFactory? = null
    internal var onBitmapLoadedListener: OnBitmapDataLoadedListener? = null
        set(value) {
            if (field == value) return
            field = value
            // A newly set listener is given the current data synchronously, with hasContent
            // telling whether any slice has been drawn; with no cache the setter returns without
            // calling it.
            onBitmapLoadedListener?.onBitmapDataLoaded(
                bitmapCache_?.bitmapData?.copy(hasContent = !isBitmapBlank) ?: return
            )
        }

    /**
     * thumbnail sliceRetriever插值器
     */
    internal var sliceRetrieverInterpolator: Interpolator = LinearInterpolator()

    /**
     * Owned by this loader: replaced only by the bitmapSpec setter and cleared by
     * releaseBitmapCache.
     */
    private var bitmapCache_: BitmapCache? = null

    private var loadJob_: Job? = null

    /* bitmapCache是否为空白优化标志，当画布被新刷新时，内部存为true；填入切片数据后存为false */
    private var isBitmapBlank = true

    /**
     * Incremented by every scheduleLoad and release; a load compares the id it captured with this
     * value to know it has been superseded.
     */
    private val loadingId_ = AtomicLong(0)

    /**************************************************************************
     * interface of [OnBitmapDataLoadedListener]
     **************************************************************************/

    fun interface OnBitmapDataLoadedListener {
        fun onBitmapDataLoaded(bitmapData: BitmapData)
    }

    /**************************************************************************
     * inner class of [SliceRecord]
     **************************************************************************/

    data class SliceRecord(
        val loadingId: Long,
        val index: Int,
        val rawBitmap: Bitmap,
        val bitmapCache: BitmapCache,
    )

    /**************************************************************************
     * data class of [BitmapCache]
     **************************************************************************/

    data class BitmapCache(
        val bitmap: Bitmap,
        val canvas: Canvas,
        val bitmapData: BitmapData,
    ) {
        /**
         * Guards the bitmap pixels and the released flag between the loading coroutine and the
         * thread that erases or releases the cache.
         */
        val lock = ReentrantLock()
        var released: Boolean = false
    }

    enum class PanelSpecMode {
        /**
         * 自动控件大小：根据滑块尺寸和约束大小，调整滑块数量，使其刚好占满控件
         * */
        AUTO_SIZE,

        /**
         * 保留滑块尺寸：控制滑块大小和数量，调整控件大小
         * */
        SLICE_SIZE,
    }

    /**
     * Compared by value equality in the bitmapSpec setter, so a change to any field triggers a
     * full rebuild and reload.
     */
    data class BitmapSpec(
        /** bitmap被彻底移除之后，是否自动回收bitmap */
        val shouldAutoRecycle: Boolean = true,
        /** 是否是从右（End）到左（Start）排列，默认从左到右排列 */
        val isRtl: Boolean = false,
        /** 约束区域大小 */
        val constraintSize: Size = Size(0, 0),
        /** 预览图片的间隔 */
        val sliceGap: Int = 0,
        /** 预览图片的单位尺寸 */
        val sliceSize: Size = Size(0, 0),
        /** 预览图片的最大数量 */
        val sliceMaxCount: Int = 15,
        /** 滑块测量模式 */
        val panelMeasureMode: PanelSpecMode = PanelSpecMode.AUTO_SIZE,
    ) {
        /**
         * True when either size has a non-positive side or the max count is not positive;
         * panelSpec is then a default, empty PanelSpec.
         */
        val isEmpty by lazy {
            constraintSize.width <= 0 ||
                constraintSize.height <= 0 ||
                sliceSize.width <= 0 ||
                sliceSize.height <= 0 ||
                sliceMaxCount <= 0
        }

        // 滑块展示的预览图的规格
        val panelSpec: PanelSpec by lazy {
            if (isEmpty) {
                return@lazy PanelSpec()
            }

            when (panelMeasureMode) {
                // Fits as many slices as the constraint width holds, capped by sliceMaxCount, with
                // the height clamped to the constraint. For a 1000x80 constraint, a 60x100 slice,
                // gap 4 and max 15: height 80, cell 64, count min(15, 1004/64=15)=15, and the
                // panel is 64*15-4=956 wide, so 956x80.
                PanelSpecMode.AUTO_SIZE -> {
                    val availableWidth = constraintSize.width
                    val availableHeight = constraintSize.height

                    val sliceGap = sliceGap
                    val sliceWidth = sliceSize.width
                    val sliceHeight = minOf(availableHeight, sliceSize.height)

                    val panelSliceGap = sliceGap
                    val panelSliceAspectRatioSize = Size(sliceWidth, sliceHeight)

                    val panelSliceWidth = sliceWidth + panelSliceGap
                    // One gap is added to the width because the last slice has no trailing gap; a
                    // width narrower than one slice gives count 0, which makes the PanelSpec
                    // empty.
                    val panelSliceCount = minOf(sliceMaxCount, (availableWidth + panelSliceGap) / panelSliceWidth)
                    val panelHeight = minOf(availableHeight, sliceSize.height)
                    val panelWidth = panelSliceWidth * panelSliceCount - panelSliceGap

                    PanelSpec(
                        sliceCount = panelSliceCount,
                        sliceGap = panelSliceGap,
                        sliceSize = panelSliceAspectRatioSize,
                        panelSize = Size(panelWidth, panelHeight),
                    )
                }

                // Takes the slice size and max count as given and grows the panel to fit; the
                // constraint size matters only for the emptiness check. A 60x100 slice with gap 4
                // and max 15 gives a 956x100 panel.
                PanelSpecMode.SLICE_SIZE -> {
                    val sliceGap = sliceGap
                    val sliceWidth = sliceSize.width
                    val sliceHeight = sliceSize.height

                    val panelSliceGap = sliceGap
                    val panelSliceAspectRatioWidth = sliceWidth
                    val panelSliceAspectRatioSize = Size(sliceWidth, sliceHeight)

                    val panelSliceCount = sliceMaxCount
                    val panelHeight = sliceSize.height
                    val panelWidth = (panelSliceAspectRatioWidth + panelSliceGap) * sliceMaxCount - panelSliceGap

                    PanelSpec(
                        sliceCount = panelSliceCount,
                        sliceGap = panelSliceGap,
                        sliceSize = panelSliceAspectRatioSize,
                        panelSize = Size(panelWidth, panelHeight),
                    )
                }
            }
        }
    }

    data class BitmapData(
        val bitmap: Bitmap,
        val bitmapSpec: BitmapSpec,
        val hasContent: Boolean,
    )

    /**
     * 滑块展示的预览图的规格参数
     *
     * @property sliceCount 预览图的总数量
     * @property sliceGap 预览图之间的间距（Gap）
     * @property sliceSize 预览图的长宽（Bounds 中可能有裁剪）
     * @property panelSize 滑块展示的预览图的整体长宽
     * */
    data class PanelSpec(
        val sliceCount: Int = 0,
        val sliceGap: Int = 0,
        val sliceSize: Size = Size(0, 0),
        val panelSize: Size = Size(0, 0),
    ) {
        /**
         * Checked both before creating the bitmap and before scheduling a load; any zero count or
         * size means there is nothing to draw.
         */
        fun isEmpty(): Boolean {
            return sliceCount <= 0 ||
                sliceSize.width <= 0 || sliceSize.height <= 0 ||
                panelSize.width <= 0 || panelSize.height <= 0
        }
    }

    /**************************************************************************
     * inner class of private function
     **************************************************************************/

    @OptIn(DelicateCoroutinesApi::class)
    private fun notifyBitmapLoaded(bitmapCache: BitmapCache?, hasContent: Boolean) {
        // The copy records hasContent for this moment but shares the same bitmap, so the listener
        // holds the live canvas bitmap that later slices keep drawing into.
        val bitmapData = bitmapCache?.bitmapData?.copy(hasContent = hasContent) ?: return
        bitmapData.bitmap.prepareToDraw()
        // The listener is read when the posted block runs on the main thread, so a listener set in
        // between receives this data.
        GlobalScope.launch(Dispatchers.Main) {
            onBitmapLoadedListener?.onBitmapDataLoaded(bitmapData)
        }
    }

    /**
     * Sets the released flag under the lock, so a draw in progress finishes first and any later
     * draw sees the flag and stops. The bitmap returns to the pool only when the spec allows auto
     * recycle, and the canvas is detached either way.
     */
    private fun releaseBitmapCache() {
        bitmapCache_?.run {
            lock.withLock {
                released = true
                if (bitmapData.bitmapSpec.shouldAutoRecycle) {
                    BitmapPools.recycle(bitmap)
                }
                canvas.setBitmap(null)
            }
        }
        bitmapCache_ = null
    }

    private fun cancelLoad() {
        // Cancel only marks the job. doLoadAndDrawSlices has no suspension points, so it is the
        // loading id checks that stop an older load.
        loadJob_?.cancel()
        loadJob_ = null
    }

    private fun isLoadIdExpired(loadingId: Long): Boolean = loadingId_.get() != loadingId

    @OptIn(DelicateCoroutinesApi::class)
    private fun scheduleLoad() {
        // The id is bumped first, so a running load already counts as expired while the cache is
        // erased below.
        val loadingId = loadingId_.incrementAndGet()
        cancelLoad()
        bitmapCache_?.run {
            // 将 cache 图内容清空
            if (!isBitmapBlank) {
                // Erasing is skipped when nothing has been drawn since the last clear.
                isBitmapBlank = true
                lock.withLock { bitmap.eraseColor(Color.TRANSPARENT) }
            }
            // Listeners are told the panel is blank even when the load below is skipped.
            notifyBitmapLoaded(this, false)
        }

        val bitmapCache = bitmapCache_ ?: run {
            GLog.d(TAG) { "[doInvalidBitmap] bitmapCache is null, skip" }
            return
        }
        val sliceRetrieverFactory = sliceRetrieverFactory
        if (sliceRetrieverFactory == null) {
            GLog.d(TAG) { "[doInvalidBitmap] sliceRetrieverFactory is null, skip" }
            return
        }
        if (bitmapCache.bitmapData.bitmapSpec.panelSpec.isEmpty()) {
            GLog.d(TAG) { "[doInvalidBitmap] panelSpec: ${bitmapSpec.panelSpec}, empty" }
            return
        }
        if (bitmapCache.bitmapData.bitmapSpec.panelSpec.sliceCount <= 0) {
            GLog.w(TAG) { "[doInvalidBitmap] sliceCount is not a positive number, skip" }
            return
        }

        GLog.d(TAG) { "[doInvalidBitmap] scheduling" }
        // Runs on GlobalScope's default dispatcher, not tied to any lifecycle; the job is kept so
        // the next scheduleLoad or release can cancel it.
        loadJob_ = GlobalScope.launch {
            // A fresh retriever is created for each load and released when that load ends.
            val retriever = sliceRetrieverFactory.create()
            // 加载过程中的异常不向外抛出
            runCatching {
                // runCatching swallows any failure from loading or drawing, so the retriever is
                // still released below.
                doLoadAndDrawSlices(bitmapCache, loadingId, retriever)
            }
            retriever.release()
        }
    }

    private fun doLoadAndDrawSlices(
        bitmapCache: BitmapCache,
        loadingId: Long,
        sliceRetriever: ISliceRetriever,
    ) {
        GLog.i(TAG) { "[doLoadAndDrawSlices] start, loadingId: $loadingId, bitmapCache: $bitmapCache" }
        val startTimestamp = System.currentTimeMillis()

        // The spec comes from the cache captured at scheduling time, not from the current
        // bitmapSpec property.
        val panelSpec = bitmapCache.bitmapData.bitmapSpec.panelSpec
        val sliceSize = panelSpec.sliceSize
        // The sequence runs lazily, so each slice is loaded, drawn and reported before the next
        // one is fetched. Slice i uses the interpolation of i / sliceCount, so with 5 slices the
        // fractions are 0, 0.2, 0.4, 0.6 and 0.8, and 1.0 is never requested.
        val sliceCount = panelSpec.sliceCount
        (0 until sliceCount).asSequence()
            .map { index -> index.toFloat() / sliceCount }
            .map { fraction -> sliceRetrieverInterpolator.getInterpolation(fraction) }
            .map { progress ->
                // 已过期的加载不再取图
                if (isLoadIdExpired(loadingId)) null else sliceRetriever.loadSlice(progress, sliceSize)
            }
            .mapIndexedNotNull { index, rawBitmap ->
                rawBitmap?.let { SliceRecord(loadingId, index, it, bitmapCache) }
            }
            .forEach { (sliceLoadingId, sliceIndex, rawBitmap, sliceBitmapCache) ->
                // loadingId 不等于当前 loadingId_ 时，丢弃本次数据
                if (loadingId_.get() != sliceLoadingId) {
                    // A slice that arrives after the id changed goes back to the pool without
                    // being drawn.
                    recycleBitmap(rawBitmap)
                    return@forEach
                }

                // 异常数据
                val targetImageSize = Size(rawBitmap.width, rawBitmap.height)
                // A slice with a zero or negative side is returned to the pool and skipped.
                if (targetImageSize.width <= 0 || targetImageSize.height <= 0) {
                    recycleBitmap(rawBitmap)
                    return@forEach
                }

                with(sliceBitmapCache) {
                    val slicePanelSpec = bitmapData.bitmapSpec.panelSpec
                    val sampleRegion = Rect()
                    val viewWidth = slicePanelSpec.sliceSize.width
                    val viewHeight = slicePanelSpec.sliceSize.height
                    val imageWidth = targetImageSize.width
                    val imageHeight = targetImageSize.height
                    val viewAspectRatio = viewWidth.toDouble() / viewHeight
                    val imageAspectRatio = imageWidth.toDouble() / imageHeight

                    // Center-crops the slice to the cell's aspect ratio. For a 60x80 cell (0.75)
                    // and a 400x300 image (1.33), the else branch keeps height 300 and width 225
                    // at left 87, giving 87,0,312,300; a 300x600 image (0.5) keeps width 300 and
                    // height 400 at top 100.
                    if (imageAspectRatio < viewAspectRatio) {
                        val rectWidth = imageWidth
                        val rectHeight = (rectWidth / viewAspectRatio).toInt()
                        val rectTop = (imageHeight - rectHeight) / 2
                        sampleRegion.set(0, rectTop, rectWidth, rectTop + rectHeight)
                    } else {
                        val rectHeight = imageHeight
                        val rectWidth = (rectHeight * viewAspectRatio).toInt()
                        val rectLeft = (imageWidth - rectWidth) / 2
                        sampleRegion.set(rectLeft, 0, rectLeft + rectWidth, rectHeight)
                    }

                    // 根据样式计算出取样区域和绘制区域后，调用如下逻辑将切片渲染到 BitmapCache.bitmap 上
                    fun List<Rect>.performDrawSlice() {
                        // Set before the lock is taken, so the next scheduleLoad knows the canvas
                        // must be erased.
                        isBitmapBlank = false
                        GLog.d(TAG, "performDrawSlice: with lock")
                        // Under the lock the draw is skipped if the cache was released or a newer
                        // load has begun, so a released cache, or one erased for a newer load, is
                        // not drawn on.
                        lock.withLock {
                            if (released) {
                                GLog.w(TAG, "[performDrawSlice] bitmapCache had released")
                                return
                            }
                            if (isLoadIdExpired(sliceLoadingId)) {
                                return
                            }
                            forEach { drawingRegion ->
                                canvas.drawBitmap(rawBitmap, sampleRegion, drawingRegion, null)
                            }
                        }
                        GLog.d(TAG, "performDrawSlice: unlocked")
                    }

                    // 计算绘制区域
                    val drawingRegions = run {
                        val isRtl = bitmapData.bitmapSpec.isRtl
                        // Each slice fills its own cell and every cell after it, so later cells
                        // show the nearest earlier slice until their own arrives. With slice width
                        // 60, gap 4, 5 cells and index 2 in a 316-wide panel, the LTR lefts are
                        // 128, 192 and 256; in RTL the base is 256 and the lefts are 128, 64 and
                        // 0.
                        val beginIndex = sliceIndex // 第一个图片的索引
                        val sliceSize = slicePanelSpec.sliceSize
                        val sliceCount = slicePanelSpec.sliceCount
                        val sliceGap = slicePanelSpec.sliceGap
                        val panelSize = slicePanelSpec.panelSize
                        // RTL 模式下基点为右边，相反为左边
                        val basePositionLeft = if (isRtl) panelSize.width - sliceSize.width else 0
                        // 坐标系正方向，RTL 模式下 left 基点应该往左扩散，从右往左排列，相反为左往右
                        val coordinateSystem = if (isRtl) -1 else +1
                        // 创建绘制区域集合
                        (beginIndex until sliceCount).map { index ->
                            val distanceFromBase = (sliceSize.width + sliceGap) * index * coordinateSystem
                            val relativeLeft = basePositionLeft + distanceFromBase
                            val relativeRight = relativeLeft + sliceSize.width
                            Rect(relativeLeft, 0, relativeRight, sliceSize.height)
                        }
                    }
                    GLog.d(
                        TAG,
                        "[doDrawBitmap] sampleRegion: $sampleRegion" +
                            ", drawingRegions: $drawingRegions" +
                            ", isRtl: ${bitmapData.bitmapSpec.isRtl}",
                    )
                    // 执行绘制
                    drawingRegions.performDrawSlice()
                }
                // Listeners hear of new content only while this load is still current; the raw
                // slice is then pooled, since its pixels now live in the panel.
                if (!isLoadIdExpired(sliceLoadingId)) notifyBitmapLoaded(sliceBitmapCache, true)
                recycleBitmap(rawBitmap)
            }

        val costTime = System.currentTimeMillis() - startTimestamp
        GLog.i(TAG) { "[doLoadAndDrawSlices] end, loadingId: $loadingId, cost: ${costTime}ms, bitmapCache: $bitmapCache" }
    }

    /**************************************************************************
     * part of public function
     **************************************************************************/

    /**
     * 强制刷新预览图
     */
    internal fun invalidate() {
        // Setting sliceRetrieverFactory or the interpolator does not start a load by itself, so
        // this call is what makes such changes take effect.
        scheduleLoad()
    }

    /**
     * 释放预览图的资源
     */
    internal fun release() {
        // The load is invalidated and cancelled first, and the cache is then released under its
        // lock. A draw already under way finishes before the bitmap is recycled.
        loadingId_.incrementAndGet()
        cancelLoad()
        // The spec is kept, but the cache is now null, so assigning any bitmapSpec afterwards
        // builds a new cache.
        releaseBitmapCache()
    }
}
