/*
 * Builds the LayoutConfig and SWConfig that each timeline tab (day, day-middle, month, year and
 * the picked day, month and year tabs) needs, from the window size, screen mode, orientation and
 * dimension resources. Column counts come from TimelineUtils.getColumn or the picked-column
 * helpers here. Item widths come from UIConfigUtils. Both feed TimelineConfig.commonPageCount and
 * TimelineUtils.getActiveCacheSize, which size the pages and caches. For each tab, the layout
 * builder and the SW builder use the same page block size, and cache sizes are scaled by a
 * configured level read during object initialization. Month and year use block widths from
 * parseBlockWidth with block caching, and the picked day SW builder also writes into the shared
 * PickedDayConfig object.
 */
package com.oplus.gallery.timelinepage

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.timeline.PickedDayConfig
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType
import com.oplus.gallery.business_lib.timeline.TimelineConfig
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.business_lib.timeline.viewmodel.SWConfig
import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder.ScreenMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.standard_lib.ui.util.UIConfigUtils
import kotlin.math.abs
import kotlin.math.floor

object TimelineTabConfig {
    /**
     * Reads the big cache mode level and caps it at 1.5, so scaled sizes grow by at most half
     * again. There is no lower bound here; scaleByCacheLevel clamps the low end to 1. This
     * property must stay declared above the size fields, because they call scaleByCacheLevel
     * during object initialization and would otherwise read it before it is assigned.
     */
    private val bigCacheLevelLazy = lazy {
        ConfigAbilityWrapper.getInt("feature_big_cache_mode_level")
            .also { GLog.d(TAG, "bigCacheModeLevel $it") }
            .toFloat().coerceAtMost(1.5f)
    }

    /**
     * Per-tab cache multiples, flooring before the outer factor. At level 1 they are 12 (year), 42
     * (month), 24 (picked day) and 24 (picked month). At level 1.5 they become 18, 60, 36 and 36,
     * since floor(7 * 1.5) = 10 and 10 * 6 = 60. At level 0 or below they are 3, 6, 6 and 6.
     */
    private val yearCacheSize = scaleByCacheLevel(4) * 3
    private val monthCacheSize = scaleByCacheLevel(7) * 6
    private val pickedDayCacheSize = scaleByCacheLevel(4) * 6
    private val pickedMonthCacheSize = scaleByCacheLevel(4) * 6

    /**
     * Cap used by clampCacheSize and also published as CACHE_DATA_ARRAY_SIZE_TIMELINE. It is 30000
     * at level 1 and 40000 at level 1.5 (floor(4.5) = 4). It drops to 10000 at level 0 or below,
     * because scaleByCacheLevel never returns less than 1.
     */
    private val timelineCacheDataArraySize = scaleByCacheLevel(3) * 10000
    val CACHE_DATA_ARRAY_SIZE_TIMELINE = timelineCacheDataArraySize
    /**
     * Fixed data cache sizes given directly to the picked month/year and picked day SW configs.
     * They are not scaled by the cache level and do not pass through clampCacheSize.
     */
    const val CACHE_DATA_ARRAY_SIZE_PICKED_YEAR_MONTH = 240
    const val CACHE_DATA_ARRAY_SIZE_PICKED_DAY = 1000
    private const val TAG = "TimelineTabConfig"

    /**
     * Each of these strings is passed as the type of both the LayoutConfig and the SWConfig built
     * for that tab, so the two configs of one tab carry the same key.
     */
    const val DAY = "DAY" //the name of timeline tab
    const val DAY_M = "DAY_M" //the name of timeline tab

    const val MONTH = "MONTH" //the name of timeline tab
    const val YEAR = "YEAR" //the name of timeline tab
    const val PICKED_DAY = "PICKED_DAY" //the name of timeline tab
    const val PICKED_MONTH = "PICKED_MONTH" //the name of timeline tab
    const val PICKED_YEAR = "PICKED_YEAR" //the name of timeline tab

    /**
     * Picks 3, 4 or 6 columns. It gives 3 when the width is at most the base_picked_day_min_width
     * dimension (a float in pixels). Otherwise it gives 4 when width/height is at most 1.34, and 6
     * for wider windows. A zero or negative size only logs and returns 0.
     */
    @JvmStatic
    fun getPickedDayColumn(context: Context, screenWidth: Int, screenHeight: Int): Int {
        if (screenWidth > 0 && screenHeight > 0) {
            val minWidth = context.resources.getDimension(R.dimen.base_picked_day_min_width)

            return if (screenWidth <= minWidth) {
                3
            } else if (screenWidth.toFloat() / screenHeight <= 1.34f) {
                4
            } else {
                6
            }
        } else {
            GLog.e(TAG, "getPickedDayColumn  $screenWidth, $screenHeight.")
        }
        return 0
    }

    /**
     * The column count comes only from an integer resource; the size arguments just gate it. An
     * invalid size logs and returns 1, whereas the picked day and picked year helpers return 0.
     */
    @JvmStatic
    fun getPickedMonthColumn(context: Context, screenWidth: Int, screenHeight: Int): Int {
        if (screenWidth > 0 && screenHeight > 0) {
            return context.resources.getInteger(R.integer.base_timeline_picked_month_column)
        } else {
            GLog.e(TAG, "getPickedMonthColumn  $screenWidth, $screenHeight.")
        }
        return 1
    }

    /**
     * Same gate as the picked month helper, but an invalid size returns 0.
     */
    @JvmStatic
    fun getPickedYearColumn(context: Context, screenWidth: Int, screenHeight: Int): Int {
        if (screenWidth > 0 && screenHeight > 0) {
            return context.resources.getInteger(R.integer.base_timeline_picked_year_column)
        } else {
            GLog.e(TAG, "getPickedYearColumn  $screenWidth, $screenHeight.")
        }
        return 0
    }

    /**
     * Width-to-height ratio of a picked month or picked year slot; callers divide the item width
     * by it to get the slot height. Landscape gives slots 1.618 times wider than tall, and any
     * other orientation gives slots about 1.618 times taller than wide. For example, a 600 px slot
     * in portrait becomes 600 / 0.618 ≈ 970 px tall.
     */
    @JvmStatic
    fun getPickedYearMonthRatio(appUiConfig: AppUiResponder.AppUiConfig): Float {
        val ratio = getWidthHeightRatio(appUiConfig)
        // The square check comes first and is exclusive at both ends, so a landscape window with a
        // ratio of 1.05 still gets square slots, while exactly 1.1 does not.
        return if (ratio > 0.9f && ratio < 1.1f) {
            1f
        } else if (appUiConfig.orientation.current == Configuration.ORIENTATION_LANDSCAPE) {
            1.618f
        } else {
            0.61804694f
        }
    }

    /**
     * A 2400x1080 window gives about 2.22. A non-positive window height returns 1 instead of
     * dividing by zero, which makes getPickedYearMonthRatio choose square slots.
     */
    @JvmStatic
    fun getWidthHeightRatio(appUiConfig: AppUiResponder.AppUiConfig): Float {
        return if (appUiConfig.windowHeight.current > 0) {
            appUiConfig.windowWidth.current.toFloat() / appUiConfig.windowHeight.current.toFloat()
        } else {
            1f
        }
    }

    /**
     * 计算放大缓存大小
     */
    private fun scaleByCacheLevel(cacheSize: Int): Int {
        // Multiplies, floors and clamps to at least 1, so a level of 0 or a negative level still
        // yields 1. For example, 3 at level 1.5 gives floor(4.5) = 4.
        val scaledValue = floor(cacheSize * bigCacheLevelLazy.value).toInt()
        return scaledValue.coerceAtLeast(1)
    }

    // 将blockSize 翻倍，并给定一个上限
    private fun clampCacheSize(cacheSize: Int) = (cacheSize * 2).coerceAtMost(timelineCacheDataArraySize)

    /**
     * Subtracts the start and end margin (twice the margin dimension) from the window width. The
     * rest is shared among column items separated by the picked year/month gap, and the float
     * result is truncated to Int. generatePickedMonthSWConfig stores the same reduced width as
     * nodeFullWidth.
     */
    fun getPickedYearMonthItemWidth(context: Context, column: Int, appUiConfig: AppUiResponder.AppUiConfig): Int {
        return UIConfigUtils.getItemViewWidth(
            (appUiConfig.windowWidth.current - 2 * context.resources.getDimensionPixelSize(R.dimen.base_timeline_layout_picked_year_month_margin_start_end)).toFloat(),
            0f,
            context.resources.getDimension(R.dimen.base_timeline_layout_picked_year_month_gap),
            column
        ).toInt()
    }

    /**
     * Same split as the picked helper, but over the full given width with no side margin and using
     * the day gap.
     */
    fun getDayItemWidth(context: Context, column: Int, screenWidth: Int): Int {
        val itemWidth = UIConfigUtils
            .getItemViewWidth(
                screenWidth.toFloat(),
                0f,
                context.resources.getDimension(R.dimen.base_timeline_layout_day_gap),
                column
            ).toInt()
        return itemWidth
    }

    /**
     * True only when the orientation is landscape and the screen mode is SMALL. The month and year
     * SW configs switch off supportBlockCacheWrite in that case.
     */
    fun isLandscapeSmallScreen(appUiConfig: AppUiResponder.AppUiConfig) =
        appUiConfig.orientation.current == Configuration.ORIENTATION_LANDSCAPE &&
            appUiConfig.screenMode.current == ScreenMode.SMALL

    /**
     * Passes the current window height into the screenHeight parameter of parseBlockWidth. The
     * result is therefore based on the window rather than the physical screen.
     */
    fun getBlockWidth(appUiConfig: AppUiResponder.AppUiConfig): Int {
        return parseBlockWidth(
            appUiConfig.windowWidth.current,
            appUiConfig.windowHeight.current,
            appUiConfig.screenMode.current, appUiConfig.orientation.current,
            appUiConfig.isInMultiWindow.current
        )
    }

    /**
     * Takes the column from the DAY level of TimelineUtils.getColumn, seeded with the
     * day-presentation column, and uses one row per block. The cache size is commonPageCount with
     * block size 32, the same value generateDaySWConfig uses as both its page block size and its
     * minLoadCount.
     */
    fun generateDayLayoutConfig(context: Context, width: Int, height: Int): LayoutConfig {
        val hGap = context.resources.getDimension(R.dimen.base_timeline_layout_day_gap)
        val commonListConfig = TimelineConfig.commonListConfigOfDayPresentation(context, width)
        val column = TimelineUtils.getColumn(TimelineUtils.Level.DAY, commonListConfig.column)

        val cacheBlockSize = 32
        val cacheSize = TimelineConfig.commonPageCount(
            height, hGap,
            commonListConfig.itemWidth, column, cacheBlockSize
        )

        val dayLayoutConfig = LayoutConfig(DAY, column, 1, cacheSize, TimeNodeType.DAY)
        dayLayoutConfig.vGap = hGap.toInt()
        dayLayoutConfig.hGap = hGap.toInt()
        // run makes TimelineConfig the receiver so its init can be called on the config. It comes
        // after the gap assignments, so the gaps are already set when init runs.
        TimelineConfig.run { dayLayoutConfig.init(context) }
        return dayLayoutConfig
    }

    /**
     * Differs from generateDayLayoutConfig only in using the DAY_MIDDLE column level, a cache
     * block size of 18 and the DAY_M type. It keeps the DAY node type.
     */
    fun generateDayMiddleLayoutConfig(context: Context, width: Int, height: Int): LayoutConfig {
        val hGap = context.resources.getDimension(R.dimen.base_timeline_layout_day_gap)
        val commonListConfig = TimelineConfig.commonListConfigOfDayPresentation(context, width)
        val column = TimelineUtils.getColumn(TimelineUtils.Level.DAY_MIDDLE, commonListConfig.column)
        val cacheBlockSize = 18
        val cacheSize = TimelineConfig.commonPageCount(
            height, hGap,
            commonListConfig.itemWidth, column, cacheBlockSize
        )

        val dayLayoutConfig = LayoutConfig(DAY_M, column, 1, cacheSize, TimeNodeType.DAY)
        dayLayoutConfig.vGap = hGap.toInt()
        dayLayoutConfig.hGap = hGap.toInt()
        TimelineConfig.run { dayLayoutConfig.init(context) }
        return dayLayoutConfig
    }

    /**
     * Unlike generateDaySWConfig, the item width is recomputed by getDayItemWidth for the
     * DAY_MIDDLE column instead of taken from the day-presentation config, so it follows the
     * middle column count. Both slot sides are the target size of the thumbnail key chosen from
     * that width, giving square slots.
     */
    fun generateDayMiddleSWConfig(context: Context, width: Int, height: Int): SWConfig {
        val commonListConfig = TimelineConfig.commonListConfigOfDayPresentation(context, width)
        val column = TimelineUtils.getColumn(TimelineUtils.Level.DAY_MIDDLE, commonListConfig.column)
        val itemWidth = getDayItemWidth(context, column, width)
        val thumbnailType = ThumbnailSizeUtils.getMicroThumbnailKey(itemWidth)
        val windowHeight = height
        // The last argument, 3, is the cache multiple. The picked tabs, month and year pass their
        // level-scaled multiples instead.
        val activeCacheSize = TimelineUtils.getActiveCacheSize(
            windowHeight, itemWidth,
            column, 3
        )
        // Doubles the active size and caps it at timelineCacheDataArraySize. At level 1, 5000
        // becomes 10000, while 20000 becomes 30000 rather than 40000.
        val dataCacheSize = clampCacheSize(activeCacheSize)
        // This page count uses a block size of 18, the same as the minLoadCount passed to
        // SWConfig below and the cache block size of the day-middle layout config.
        val pageCount = TimelineConfig.commonPageCount(
            windowHeight,
            context.resources.getDimension(R.dimen.base_timeline_layout_day_gap),
            itemWidth, column, 18
        )

        // Loads range from 18 to 72 items, four times the minimum. Block caching is off:
        // supportBlock and supportBlockCacheWrite are false and the block size and index are 0.
        // Selection and diffing are on.
        val minLoadCount = 18
        val blockCacheSize = 0
        val maxLoadCount = 72
        val blockCacheIndex = 0
        val supportBlockCacheWrite = false
        val supportBlock = false
        val supportSelection = true
        val supportDiff = true

        val timelineSWConfig = SWConfig(
            type = DAY_M,
            nodeType = TimeNodeType.DAY,
            columnOfBlock = column,
            rowOfBlock = 1,
            pageCount = pageCount,
            slotW = ThumbnailSizeUtils.getTargetSizeInType(thumbnailType),
            slotH = ThumbnailSizeUtils.getTargetSizeInType(thumbnailType),
            activeCacheSize = activeCacheSize,
            minLoadCount = minLoadCount,
            maxLoadCount = maxLoadCount,
            blockCacheSize = blockCacheSize,
            dataCacheSize = dataCacheSize,
            blockCacheIndex = blockCacheIndex,
            supportBlockCacheWrite = supportBlockCacheWrite,
            supportBlock = supportBlock,
            supportSelection = supportSelection,
            supportDiff = supportDiff,
            thumbnailType = thumbnailType,
        )

        GLog.d(TAG, "generateDayMiddleSWConfig: ${timelineSWConfig.print()}")
        return timelineSWConfig
    }

    /**
     * Builds the day tab config from the day-presentation item width and the DAY column level.
     * Square slots use the target size of the micro-thumbnail key chosen from that width.
     */
    fun generateDaySWConfig(context: Context, width: Int, height: Int): SWConfig {
        val windowHeightList = height
        val commonListConfig = TimelineConfig.commonListConfigOfDayPresentation(context, width)
        val column = TimelineUtils.getColumn(TimelineUtils.Level.DAY, commonListConfig.column)
        val itemWidth = commonListConfig.itemWidth
        val thumbnailType = ThumbnailSizeUtils.getMicroThumbnailKey(itemWidth)
        val activeCacheSize = TimelineUtils.getActiveCacheSize(windowHeightList, itemWidth, column, 3)
        val dataCacheSize = clampCacheSize(activeCacheSize)
        // minLoadCount doubles as the page block size, matching the 32 of generateDayLayoutConfig.
        // maxLoadCount below is four times it.
        val minLoadCount = 32
        val pageCount = TimelineConfig.commonPageCount(
            windowHeightList,
            context.resources.getDimension(R.dimen.base_timeline_layout_day_gap),
            itemWidth, column, minLoadCount
        )
        val blockCacheSize = 0
        val maxLoadCount = 128
        val blockCacheIndex = 0
        val supportBlockCacheWrite = false
        val supportBlock = false
        val supportSelection = true
        val supportDiff = true

        val timelineSWConfig = SWConfig(
            type = DAY,
            nodeType = TimeNodeType.DAY,
            columnOfBlock = column,
            rowOfBlock = 1,
            pageCount = pageCount,
            slotW = ThumbnailSizeUtils.getTargetSizeInType(thumbnailType),
            slotH = ThumbnailSizeUtils.getTargetSizeInType(thumbnailType),
            activeCacheSize = activeCacheSize,
            minLoadCount = minLoadCount,
            maxLoadCount = maxLoadCount,
            blockCacheSize = blockCacheSize,
            dataCacheSize = dataCacheSize,
            blockCacheIndex = blockCacheIndex,
            supportBlockCacheWrite = supportBlockCacheWrite,
            supportBlock = supportBlock,
            supportSelection = supportSelection,
            supportDiff = supportDiff,
            thumbnailType = thumbnailType,
        )

        GLog.d(TAG, "generateDaySWConfig: ${timelineSWConfig.print()}")
        return timelineSWConfig
    }


    /** ------------Month----------------- */

    fun generateMonthLayoutConfig(context: Context, appUiConfig: AppUiResponder.AppUiConfig): LayoutConfig {
        // Uses the MONTH column level with 3 rows per block and a page block size of 128. The page
        // count uses the day-presentation item width rather than a month slot width, exactly as
        // generateMonthSWConfig computes its pageCount.
        val hGap = context.resources.getDimension(R.dimen.base_timeline_layout_month_gap)
        val commonListConfig = TimelineConfig.commonListConfigOfDayPresentation(context, appUiConfig.windowWidth.current)
        val column = TimelineUtils.getColumn(TimelineUtils.Level.MONTH, commonListConfig.column)
        val cacheBlockSize = 128
        val cacheSize = TimelineConfig.commonPageCount(
            appUiConfig.windowHeight.current, hGap, commonListConfig.itemWidth,
            column, cacheBlockSize
        )
        // The 3 rows here match the divisor of blockCacheSize and the last digit of
        // blockCacheIndex in generateMonthSWConfig.
        val monthLayoutConfig = LayoutConfig(MONTH, column, 3, cacheSize, TimeNodeType.MONTH)
        monthLayoutConfig.hGap = hGap.toInt()
        monthLayoutConfig.vGap = hGap.toInt()
        TimelineConfig.run { monthLayoutConfig.init(context) }
        return monthLayoutConfig
    }

    fun generateMonthSWConfig(context: Context, appUiConfig: AppUiResponder.AppUiConfig): SWConfig {
        val commonListConfig = TimelineConfig.commonListConfigOfDayPresentation(context, appUiConfig.windowWidth.current)
        val column = TimelineUtils.getColumn(TimelineUtils.Level.MONTH, commonListConfig.column)
        // Slots are square with side block width / column. A 1080x2400 portrait window outside
        // multi-window and not in LARGE mode has block width 1080; with 6 columns, each slot is
        // 180 px.
        val width = getBlockWidth(appUiConfig) / column

        // The thumbnail key is chosen from the day-presentation item width, not from the
        // block-derived slot width above.
        val thumbnailType = ThumbnailSizeUtils.getMicroThumbnailKey(commonListConfig.itemWidth)
        // The cache multiple is monthCacheSize, which is 42 at level 1.
        val activeCacheSize = TimelineUtils.getActiveCacheSize(
            appUiConfig.windowHeight.current,
            width, column, monthCacheSize
        )
        // Counts blocks of column × 3 items. With 6 columns, an active size of 1800 gives 1800 / 6
        // / 3 = 100, and integer division drops any remainder.
        val blockCacheSize = activeCacheSize / column / 3

        val dataCacheSize = clampCacheSize(activeCacheSize)
        val hGap = context.resources.getDimension(R.dimen.base_timeline_layout_month_gap)
        val minLoadCount = 128
        val pageCount = TimelineConfig.commonPageCount(
            appUiConfig.windowHeight.current, hGap, commonListConfig.itemWidth,
            column, minLoadCount
        )
        val maxLoadCount = 256
        // Encodes the column count and the row count: 6 columns give 603. Year uses the same
        // scheme ending in 4, so month and year never share an index for the same column count.
        val blockCacheIndex = column * 100 + 3
        // Block cache writing is turned off in multi-window and in landscape SMALL mode, while
        // supportBlock stays true in both cases.
        val supportBlockCacheWrite = !appUiConfig.isInMultiWindow.current && !isLandscapeSmallScreen(appUiConfig)
        val supportBlock = true
        val supportSelection = false
        val supportDiff = false

        // recommendCacheMultiple is scaleByCacheLevel(7), the factor monthCacheSize is built from:
        // 7 at level 1, 10 at level 1.5.
        val timelineSWConfig = SWConfig(
            type = MONTH,
            nodeType = TimeNodeType.MONTH,
            columnOfBlock = column,
            rowOfBlock = 3,
            pageCount = pageCount,
            slotW = width,
            slotH = width,
            activeCacheSize = activeCacheSize,
            minLoadCount = minLoadCount,
            maxLoadCount = maxLoadCount,
            blockCacheSize = blockCacheSize,
            dataCacheSize = dataCacheSize,
            blockCacheIndex = blockCacheIndex,
            supportBlockCacheWrite = supportBlockCacheWrite,
            supportBlock = supportBlock,
            supportSelection = supportSelection,
            supportDiff = supportDiff,
            thumbnailType = thumbnailType,
            recommendCacheMultiple = scaleByCacheLevel(7),
        )

        GLog.d(TAG, "generateMonthSWConfig: ${timelineSWConfig.print()}")
        return timelineSWConfig
    }

    /** ------------Picked Day----------------- */

    fun generatePickedDayLayoutConfig(context: Context, appUiConfig: AppUiResponder.AppUiConfig): LayoutConfig {
        // Takes the column from getPickedDayColumn and the item width from getDayItemWidth over
        // the full window width, with one row per block and block size 18. The gap below each time
        // node equals the day gap, and the title region height comes from a dimension.
        val hGap = context.resources.getDimension(R.dimen.base_timeline_layout_day_gap)
        val column = getPickedDayColumn(context, appUiConfig.windowWidth.current, appUiConfig.windowHeight.current)
        val itemWidth = getDayItemWidth(context, column, appUiConfig.windowWidth.current)
        val cacheBlockSize = 18
        val cacheSize = TimelineConfig.commonPageCount(
            appUiConfig.windowHeight.current, hGap, itemWidth,
            column, cacheBlockSize
        )
        val pickedDayLayoutConfig = LayoutConfig(PICKED_DAY, column, 1, cacheSize, TimeNodeType.PICKED_DAY).apply {
            vGap = hGap.toInt()
            this.hGap = hGap.toInt()
            titleRegionHeight = context.resources.getDimensionPixelSize(R.dimen.base_picked_day_title_region_height)
            timeNodeBottomMargin = hGap.toInt()
        }
        // The same ratio is stored by generatePickedDaySWConfig, so both configs carry the ratio
        // of the window they were built for.
        pickedDayLayoutConfig.extraInfo["screenRatio"] = getWidthHeightRatio(appUiConfig)
        return pickedDayLayoutConfig
    }

    fun generatePickedDaySWConfig(context: Context, appUiConfig: AppUiResponder.AppUiConfig): SWConfig {
        val column = getPickedDayColumn(context, appUiConfig.windowWidth.current, appUiConfig.windowHeight.current)
        val itemWidth = getDayItemWidth(context, column, appUiConfig.windowWidth.current)
        val thumbnailType = ThumbnailSizeUtils.getMicroThumbnailKey(itemWidth)
        // Active cache is sized from the square item width and pickedDayCacheSize (24 at level 1).
        val activeCacheSize = TimelineUtils.getActiveCacheSize(appUiConfig.windowHeight.current, itemWidth, column, pickedDayCacheSize)
        val hGap = context.resources.getDimension(R.dimen.base_timeline_layout_day_gap)
        val minLoadCount = 18
        val blockCacheSize = 0
        val maxLoadCount = 72
        val blockCacheIndex = 0
        val supportBlock = false
        val supportSelection = true
        val supportDiff = true
        val supportBlockCacheWrite = false
        // A fixed 1000 is used here instead of clampCacheSize, so this size ignores the cache
        // level.
        val dataCacheSize = CACHE_DATA_ARRAY_SIZE_PICKED_DAY

        val timelineSWConfig = SWConfig(
            type = PICKED_DAY,
            nodeType = TimeNodeType.PICKED_DAY,
            columnOfBlock = column,
            rowOfBlock = 1,
            pageCount = TimelineConfig.commonPageCount(appUiConfig.windowHeight.current, hGap, itemWidth, column, minLoadCount),
            slotW = itemWidth,
            slotH = itemWidth,
            activeCacheSize = activeCacheSize,
            minLoadCount = minLoadCount,
            maxLoadCount = maxLoadCount,
            blockCacheSize = blockCacheSize,
            dataCacheSize = dataCacheSize,
            blockCacheIndex = blockCacheIndex,
            supportBlockCacheWrite = supportBlockCacheWrite,
            supportBlock = supportBlock,
            supportSelection = supportSelection,
            supportDiff = supportDiff,
            thumbnailType = thumbnailType,
        )

        val extraInfo = timelineSWConfig.extraInfo
        val screenLightRatio = getWidthHeightRatio(appUiConfig)
        extraInfo["screenRatio"] = screenLightRatio
        // Besides extraInfo, the ratio and column are written to the shared PickedDayConfig
        // object. Readers of PickedDayConfig therefore see the values from the most recent call,
        // whatever window it was built for.
        PickedDayConfig.screenRatio = screenLightRatio
        PickedDayConfig.columnOfBlock = column

        GLog.d(TAG, "generatePickedDaySWConfig: $timelineSWConfig")
        return timelineSWConfig
    }

    /** ------------Picked Month----------------- */

    fun generatePickedMonthLayoutConfig(context: Context, appUiConfig: AppUiResponder.AppUiConfig): LayoutConfig {
        // Slot height is the picked item width divided by getPickedYearMonthRatio, and
        // commonPageCount sizes the cache from that height with block size 18. The node type is
        // PICKED_YEAR, as in generatePickedMonthSWConfig.
        val hGap = context.resources.getDimension(R.dimen.base_timeline_layout_picked_year_month_gap)
        val column = getPickedMonthColumn(context, appUiConfig.windowWidth.current, appUiConfig.windowHeight.current)
        val itemViewHeight = (getPickedYearMonthItemWidth(context, column, appUiConfig) / getPickedYearMonthRatio(appUiConfig)).toInt()
        val cacheSize = TimelineConfig.commonPageCount(
            appUiConfig.windowHeight.current, hGap, itemViewHeight, column,
            18
        )

        val pickedMonthLayoutConfig = LayoutConfig(PICKED_MONTH, column, 1, cacheSize, TimeNodeType.PICKED_YEAR).apply {
            // init runs first inside apply. The gaps, padding, title height and radius assigned
            // after it therefore override anything init writes to those fields.
            TimelineConfig.run { this@apply.init(context) }
            vGap = hGap.toInt()
            this.hGap = hGap.toInt()
            paddingHorizontal = context.resources.getDimensionPixelSize(R.dimen.base_timeline_layout_picked_year_month_margin_start_end)
            titleRegionHeight = context.resources.getDimensionPixelSize(R.dimen.base_timeline_picked_month_node_title_region_height)
            slotRadius = context.resources.getDimension(R.dimen.base_timeline_layout_picked_month_radius)
        }
        pickedMonthLayoutConfig.extraInfo["slotRatio"] = getPickedYearMonthRatio(appUiConfig)
        // Set after apply, so this margin also overrides any value init wrote.
        pickedMonthLayoutConfig.timeNodeBottomMargin = context.resources.getDimensionPixelSize(R.dimen.base_timeline_picked_month_node_padding_title)
        GLog.d(TAG, "generatePickedMonthLayoutConfig config:" + pickedMonthLayoutConfig.printContent())
        return pickedMonthLayoutConfig
    }

    /**
     * Slots are width × height, with height = width / ratio. The thumbnail key comes from
     * getExtendThumbnailKey using both sides, unlike the square micro-thumbnail keys of the day,
     * month and year tabs.
     */
    fun generatePickedMonthSWConfig(context: Context, appUiConfig: AppUiResponder.AppUiConfig): SWConfig {
        val column = getPickedMonthColumn(context, appUiConfig.windowWidth.current, appUiConfig.windowHeight.current)
        val width = getPickedYearMonthItemWidth(context, column, appUiConfig)
        val height = (width / getPickedYearMonthRatio(appUiConfig)).toInt()
        val thumbnailType = ThumbnailSizeUtils.getExtendThumbnailKey(width, height)
        // Active cache is sized from the slot height rather than the width, with
        // pickedMonthCacheSize as the multiple.
        val activeCacheSize = TimelineUtils.getActiveCacheSize(appUiConfig.windowHeight.current, height, column, pickedMonthCacheSize)
        val hGapDimen = context.resources.getDimension(R.dimen.base_timeline_layout_picked_year_month_gap)
        val minLoadCount = 18
        val blockCacheSize = 0
        val maxLoadCount = 72
        val blockCacheIndex = 0
        val supportBlockCacheWrite = false
        val supportBlock = false
        val supportSelection = true
        val supportDiff = true
        val dataCacheSize = CACHE_DATA_ARRAY_SIZE_PICKED_YEAR_MONTH

        val timelineSWConfig = SWConfig(
            type = PICKED_MONTH,
            nodeType = TimeNodeType.PICKED_YEAR,
            columnOfBlock = column,
            rowOfBlock = 1,
            pageCount = TimelineConfig.commonPageCount(appUiConfig.windowHeight.current, hGapDimen, height, column, minLoadCount),
            slotW = width,
            slotH = height,
            activeCacheSize = activeCacheSize,
            minLoadCount = minLoadCount,
            maxLoadCount = maxLoadCount,
            blockCacheSize = blockCacheSize,
            dataCacheSize = dataCacheSize,
            blockCacheIndex = blockCacheIndex,
            supportBlockCacheWrite = supportBlockCacheWrite,
            supportBlock = supportBlock,
            supportSelection = supportSelection,
            supportDiff = supportDiff,
            thumbnailType = thumbnailType,
        )

        // Same reduced width that getPickedYearMonthItemWidth shares out. A 1080 px window with a
        // 24 px margin stores 1080 - 48 = 1032.
        timelineSWConfig.extraInfo["nodeFullWidth"] = appUiConfig.windowWidth.current -
            (2 * context.resources.getDimensionPixelSize(R.dimen.base_timeline_layout_picked_year_month_margin_start_end))
        GLog.d(TAG, "generatePickedMonthSWConfig: ${timelineSWConfig.print()}")
        return timelineSWConfig
    }

    /** ------------Picked Year----------------- */

    fun generatePickedYearLayoutConfig(context: Context, appUiConfig: AppUiResponder.AppUiConfig): LayoutConfig {
        // Built like the picked month layout, but with the picked year column and radius. It has
        // no title region height or node bottom margin.
        val hGap = context.resources.getDimension(R.dimen.base_timeline_layout_picked_year_month_gap)
        val pickedYearColumn = getPickedYearColumn(context, appUiConfig.windowWidth.current, appUiConfig.windowHeight.current)
        val itemViewHeight = (getPickedYearMonthItemWidth(context, pickedYearColumn, appUiConfig) / getPickedYearMonthRatio(appUiConfig)).toInt()
        val cacheSize = TimelineConfig.commonPageCount(
            appUiConfig.windowHeight.current, hGap, itemViewHeight, pickedYearColumn,
            18
        )

        val pickedYearLayoutConfig = LayoutConfig(PICKED_YEAR, pickedYearColumn, 1, cacheSize, TimeNodeType.PICKED_YEAR).apply {
            // As in the picked month layout, init runs before the following assignments, so they
            // take precedence.
            TimelineConfig.run { this@apply.init(context) }
            vGap = hGap.toInt()
            this.hGap = hGap.toInt()
            slotRadius = context.resources.getDimension(R.dimen.base_timeline_layout_picked_year_radius)
            paddingHorizontal = context.resources.getDimensionPixelSize(R.dimen.base_timeline_layout_picked_year_month_margin_start_end)
        }
        pickedYearLayoutConfig.extraInfo["slotRatio"] = getPickedYearMonthRatio(appUiConfig)
        pickedYearLayoutConfig.extraInfo["constraintPadding"] =
            context.resources.getDimensionPixelSize(R.dimen.base_timeline_layout_picked_year_constraint_padding)
        // This minimum height ratio is the same 1.618 that getPickedYearMonthRatio returns for
        // landscape.
        pickedYearLayoutConfig.extraInfo["heightMinRatio"] = 1.618f
        GLog.d(TAG, "generatePickedMonthLayoutConfig config:" + pickedYearLayoutConfig.printContent())
        return pickedYearLayoutConfig
    }

    /**
     * Same shape as the picked month SW config, but uses the picked year column and no
     * nodeFullWidth entry.
     */
    fun generatePickedYearSWConfig(context: Context, appUiConfig: AppUiResponder.AppUiConfig): SWConfig {
        val pickedYearColumn = getPickedYearColumn(context, appUiConfig.windowWidth.current, appUiConfig.windowHeight.current)
        val width = getPickedYearMonthItemWidth(context, pickedYearColumn, appUiConfig)
        val height = (width / getPickedYearMonthRatio(appUiConfig)).toInt()
        val thumbnailType = ThumbnailSizeUtils.getExtendThumbnailKey(width, height)
        // Fixed; it depends on neither the window height nor the cache level.
        val activeCacheSize = 192
        val hGap = context.resources.getDimension(R.dimen.base_timeline_layout_picked_year_month_gap)
        val minLoadCount = 18
        val blockCacheSize = 0
        val maxLoadCount = 72
        val blockCacheIndex = 0
        val supportBlockCacheWrite = false
        val supportBlock = false
        val supportSelection = true
        val supportDiff = true
        val dataCacheSize = CACHE_DATA_ARRAY_SIZE_PICKED_YEAR_MONTH

        val timelineSWConfig = SWConfig(
            type = PICKED_YEAR,
            nodeType = TimeNodeType.PICKED_YEAR,
            columnOfBlock = pickedYearColumn,
            rowOfBlock = 1,
            pageCount = TimelineConfig.commonPageCount(appUiConfig.windowHeight.current, hGap, height, pickedYearColumn, minLoadCount),
            slotW = width,
            slotH = height,
            activeCacheSize = activeCacheSize,
            minLoadCount = minLoadCount,
            maxLoadCount = maxLoadCount,
            blockCacheSize = blockCacheSize,
            dataCacheSize = dataCacheSize,
            blockCacheIndex = blockCacheIndex,
            supportBlockCacheWrite = supportBlockCacheWrite,
            supportBlock = supportBlock,
            supportSelection = supportSelection,
            supportDiff = supportDiff,
            thumbnailType = thumbnailType,
        ).also {
            GLog.d(TAG, "generatePickedYearSWConfig: ${it.print()}")
        }
        return timelineSWConfig
    }

    /**
     * Uses the YEAR column level with 4 rows per block and a page block size of 256, computed from
     * the day-presentation item width like generateYearSWConfig.
     */
    fun generateYearLayoutConfig(context: Context, appUiConfig: AppUiResponder.AppUiConfig): LayoutConfig {
        val hGap = context.resources.getDimension(R.dimen.base_timeline_layout_year_gap)
        val commonListConfig = TimelineConfig.commonListConfigOfDayPresentation(context, appUiConfig.windowWidth.current)
        val column = TimelineUtils.getColumn(TimelineUtils.Level.YEAR, commonListConfig.column)
        val cacheBlockSize = 256
        val cacheSize = TimelineConfig.commonPageCount(
            appUiConfig.windowHeight.current, hGap,
            commonListConfig.itemWidth, column, cacheBlockSize
        )
        val yearLayoutConfig = LayoutConfig(YEAR, column, 4, cacheSize, TimeNodeType.YEAR)
        yearLayoutConfig.vGap = hGap.toInt()
        yearLayoutConfig.hGap = hGap.toInt()
        TimelineConfig.run { yearLayoutConfig.init(context) }
        return yearLayoutConfig
    }

    fun generateYearSWConfig(context: Context, appUiConfig: AppUiResponder.AppUiConfig): SWConfig {
        val commonListConfig = TimelineConfig.commonListConfigOfDayPresentation(context, appUiConfig.windowWidth.current)
        val column = TimelineUtils.getColumn(TimelineUtils.Level.YEAR, commonListConfig.column)
        // Slots are square with side block width / column, as in the month tab.
        val width = getBlockWidth(appUiConfig) / column

        val thumbnailType = ThumbnailSizeUtils.getMicroThumbnailKey(commonListConfig.itemWidth)
        val activeCacheSize = TimelineUtils.getActiveCacheSize(appUiConfig.windowHeight.current, width, column, yearCacheSize)
        // Counts blocks of column × 4 items. 2400 with 6 columns gives 2400 / 6 / 4 = 100.
        val blockCacheSize = activeCacheSize / column / 4

        val dataCacheSize = clampCacheSize(activeCacheSize)
        val hGap = context.resources.getDimension(R.dimen.base_timeline_layout_year_gap)
        val minLoadCount = 256
        val pageCount = TimelineConfig.commonPageCount(
            appUiConfig.windowHeight.current, hGap,
            commonListConfig.itemWidth, column, minLoadCount
        )
        // Twice minLoadCount, the same 2:1 proportion as the month tab (128 and 256).
        val maxLoadCount = 512
        // The last digit matches rowOfBlock 4: 6 columns give 604.
        val blockCacheIndex = column * 100 + 4
        val supportBlockCacheWrite = !appUiConfig.isInMultiWindow.current && !isLandscapeSmallScreen(appUiConfig)
        val supportBlock = true
        val supportSelection = false
        val supportDiff = false

        return SWConfig(
            type = YEAR,
            nodeType = TimeNodeType.YEAR,
            columnOfBlock = column,
            rowOfBlock = 4,
            pageCount = pageCount,
            slotW = width,
            slotH = width,
            activeCacheSize = activeCacheSize,
            minLoadCount = minLoadCount,
            maxLoadCount = maxLoadCount,
            blockCacheSize = blockCacheSize,
            dataCacheSize = dataCacheSize,
            blockCacheIndex = blockCacheIndex,
            supportBlockCacheWrite = supportBlockCacheWrite,
            supportBlock = supportBlock,
            supportSelection = supportSelection,
            supportDiff = supportDiff,
            thumbnailType = thumbnailType,
            recommendCacheMultiple = scaleByCacheLevel(4),
        ).also {
            GLog.d(TAG, "generateYearSWConfig: ${it.print()}")
        }
    }

    /**
     * Returns the width of each block in the timeline.
     */
    @VisibleForTesting
    fun parseBlockWidth(
        windowWidth: Int,
        screenHeight: Int,
        screenMode: ScreenMode,
        orientation: Int,
        inMultiWindow: Boolean
    ): Int {
        // In multi-window the block width is the window width.
        if (inMultiWindow) {
            return windowWidth
        }
        // Outside multi-window, the shorter side is the starting width. For a 2400x1080 landscape
        // window, that is 1080.
        var blockWidth = MathUtil.min(windowWidth, screenHeight)
        blockWidth = when (screenMode) {
            // LARGE ignores both the shorter side and the orientation.
            ScreenMode.LARGE -> {
                // Large screen mode always uses a fixed block width.
                1920
            }
            else -> {
                when (orientation) {
                    // Portrait keeps the shorter side. Every other orientation value, including
                    // undefined, takes the doubling branch.
                    Configuration.ORIENTATION_PORTRAIT -> {
                        blockWidth
                    }
                    else -> {
                        // Double the width and snap it to 1920 when it is close to it.
                        val expand = blockWidth shl 1
                        // Snapping needs a difference strictly below 256. 1080 doubles to 2160
                        // (240 off) and 900 to 1800 (120 off), and both become 1920. 1200 doubles
                        // to 2400 (480 off) and is kept. 832 doubles to 1664, exactly 256 off, and
                        // is also kept.
                        if (abs(expand - 1920) < 256) {
                            1920
                        } else {
                            expand
                        }
                    }
                }
            }
        }
        GLog.d(
            TAG,
            "parseBlockWidth. blockWidth=" +
                "$blockWidth, width=$windowWidth, height=$screenHeight, " +
                "screenMode=$screenMode, orientation=$orientation"
        )
        return blockWidth
    }

    /**
     * One constant for each picked tab (year, month, day), plus one for the my-photo tab.
     */
    enum class TabSwitchType {
        TAB_PICKED_YEAR,
        TAB_PICKED_MONTH,
        TAB_PICKED_DAY,
        TAB_MY_PHOTO,
    }
}
