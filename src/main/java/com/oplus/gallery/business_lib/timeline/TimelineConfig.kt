/*
 * Builds the timeline's day-view settings: a layout description for the day grid and a config for
 * its sliding window of thumbnails and caches. Column count and item width come from dimension
 * resources through UIConfigUtils; cache sizes are scaled by a level read once from
 * ConfigAbilityWrapper. The object's eager fields read that level during initialization, so first
 * access to TimelineConfig triggers the config read and log.
 */
package com.oplus.gallery.business_lib.timeline

import android.content.Context
import com.oplus.gallery.basebiz.R as BaseBizR
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.business_lib.timeline.viewmodel.SWConfig
import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.ui.util.UIConfigUtils
import kotlin.math.ceil
import kotlin.math.floor

object TimelineConfig {
    const val DAY = "DAY"
    /**
     * Must stay declared above activeCacheSize and maxCacheSize: object fields initialize top to
     * bottom, and those two call scaleByCacheLevel during initialization.
     */
    private val bigCacheModeLevelLazy: Lazy<Float> = lazy(BigCacheLevelSupplier)
    private object BigCacheLevelSupplier : () -> Float {
        override fun invoke(): Float {
            // The level is capped at 1.5 but not floored, so a level of 0 or below reaches
            // scaleByCacheLevel as is.
            return ConfigAbilityWrapper
                .getInt("feature_big_cache_mode_level").also {
                    GLog.d(TAG, "bigCacheModeLevel $it")
                }.toFloat().coerceAtMost(1.5f)
        }
    }

    private const val TAG = "TimelineConfig"
    private data object DayCacheConstants {
        const val DAY_CACHE_ITEM_SIZE = 4
        const val DAY_CACHE_PAGE_SIZE = 8
        /**
         * Fixed at 8 × 4 = 32 and not scaled by the cache level, unlike activeCacheSize.
         */
        const val DAY_ACTIVE_CACHE_SIZE = DAY_CACHE_PAGE_SIZE * DAY_CACHE_ITEM_SIZE
    }

    /**
     * Floors the scaled count and keeps it at least 1. With count 4: level 1 gives 4, level 2
     * (capped to 1.5) gives 6, level 0 gives 0 and is raised to 1.
     */
    fun scaleByCacheLevel(count: Int): Int = floor(count * bigCacheModeLevelLazy.value).toInt().coerceAtLeast(1)

    /**
     * Level 1 gives 4 × 8 = 32; level 1.5 gives 6 × 8 = 48.
     */
    private val activeCacheSize = scaleByCacheLevel(DayCacheConstants.DAY_CACHE_ITEM_SIZE) * DayCacheConstants.DAY_CACHE_PAGE_SIZE
    /**
     * Level 1 gives 3000; level 1.5 gives floor(4.5) = 4, so 4000.
     */
    private val maxCacheSize = scaleByCacheLevel(3) * 1000

    fun commonColumnOfDayPresentation(
        context: Context, column: Int,
    ): Int = commonListConfigOfDayPresentation(context, column).column

    fun commonListConfigOfDayPresentation(
        context: Context, column: Int,
    ): UIConfigUtils.ListConfig {
        // The min and max item widths form the range the item width may take; the requested column
        // count is passed as a float.
        val minItemWidth = context.resources.getDimension(BaseBizR.dimen.base_album_list_min_item_width)
        val maxItemWidth = context.resources.getDimension(BaseBizR.dimen.base_album_list_max_item_width)
        val sizeSpec = minItemWidth..maxItemWidth
        val gap = context.resources.getDimension(BaseBizR.dimen.base_timeline_layout_day_gap)
        return UIConfigUtils.getItemMaxConfig(column.toFloat(), 0F, gap, sizeSpec)
    }

    /**
     * 根据内容类型[itemsSize],以及传入的[pageSize],算出该类型内容需要生成的page数
     */
    fun commonPageCount(
        pageSize: Int,
        itemsSize: Float,
        gap: Int,
        column: Int,
        minPageCount: Int,
    ): Int = ceil(pageSize / (itemsSize + gap).coerceAtLeast(1F)).toInt().times(column).coerceAtLeast(minPageCount)

    /**
     * 生成按天分组label的修饰数据
     */
    fun generateDayLayoutConfig(context: Context, column: Int): LayoutConfig {
        // The float gap is truncated to whole pixels for both hGap and vGap.
        val gap = context.resources.getDimension(BaseBizR.dimen.base_timeline_layout_day_gap)
        return LayoutConfig(
            layoutType = DAY,
            column = commonColumnOfDayPresentation(context, column),
            groupColumn = 1,
            cacheWindowSize = DayCacheConstants.DAY_ACTIVE_CACHE_SIZE,
            timeNodeType = TimeNodeType.DAY,
        ).apply {
            hGap = gap.toInt()
            vGap = gap.toInt()
            init(context)
        }
    }

    /**
     * A member extension, so it can be called only inside TimelineConfig or with it in scope; it
     * fills the title height and node bottom margin in pixels.
     */
    fun LayoutConfig.init(context: Context) {
        context.resources.apply {
            titleRegionHeight = getDimensionPixelSize(BaseBizR.dimen.base_timeline_title_region_height)
            timeNodeBottomMargin = getDimensionPixelSize(BaseBizR.dimen.base_timeline_time_node_bottom_margin)
        }
    }

    fun generateDaySWConfig(context: Context, column: Int, pageSize: Int): SWConfig {
        val listConfig = commonListConfigOfDayPresentation(context, column)
        // The day column may differ from the list config's column once TimelineUtils applies the
        // DAY level.
        val dayColumn = TimelineUtils.getColumn(level = TimelineUtils.Level.DAY, dayColumn = listConfig.column)
        val size = listConfig.itemWidth
        val requestKey = ThumbnailSizeUtils.getMicroThumbnailKey(size)
        // Shadows the field so the same cap serves as both the active cache limit and
        // dataCacheSize.
        val maxCacheSize = maxCacheSize
        val provideSize =
            TimelineUtils.getActiveCacheSize(pageSize, size, dayColumn, activeCacheSize).coerceAtMost(maxCacheSize)
        return SWConfig(
            type = DAY,
            nodeType = TimeNodeType.DAY,
            columnOfBlock = dayColumn,
            rowOfBlock = 1,
            slotH = ThumbnailSizeUtils.getTargetSizeInType(requestKey),
            slotW = ThumbnailSizeUtils.getTargetSizeInType(requestKey),
            activeCacheSize = provideSize,
            pageCount = 32,
            maxLoadCount = 128,
            dataCacheSize = maxCacheSize,
            supportBlock = false,
            supportBlockCacheWrite = true,
            thumbnailType = requestKey,
        ).also{
            GLog.d(TAG, "generateDaySWConfig: ${it.print()}")
        }
    }
}
