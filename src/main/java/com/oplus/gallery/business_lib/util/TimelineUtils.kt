/*
 * Holds timeline debug switches read from system properties, shared constants, and two sizing
 * helpers. Most switches are read once, when the object is initialized.
 * DEBUG_SENIOR_PICKED_DISPLAY_ALL is read on first use, and the extra width/height value can be
 * read again through refreshDebugCheckExtraWidthHeight.
 */
package com.oplus.gallery.business_lib.util

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import kotlin.jvm.JvmStatic
import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.roundToInt

@Suppress("MemberVisibilityCanBePrivate", "MayBeConstant", "NoHardCodedStringDetector")
object TimelineUtils {

    private const val TAG = ".TimelineUtils"

    /**
     * 这里保存了一些属性用于debug的开关。
     */
    val DEBUG_LOG = GallerySystemProperties.getBoolean("debug.timeline.log", false)

    val DUMP_BLOCK = GallerySystemProperties.getBoolean("debug.timeline.block.dump", false)

    /**
     * DRAW_DEBUG_NONE is passed as the default value for this int property.
     */
    val DRAW_DEBUG: Int = GallerySystemProperties.getInt("debug.timeline.draw", DRAW_DEBUG_NONE)

    val BLOCK_CHECK_PIXEL = GallerySystemProperties.getBoolean("debug.timeline.block.pixel", true)

    val BLOCK_REUSE = GallerySystemProperties.getBoolean("debug.timeline.block.reuse", true)

    // debug情况下刷新一下即可。
    var debugCrop = GallerySystemProperties.getBoolean("debug.timeline.crop", false)

    // debug情况下刷新一下即可。
    var debugSeniorSelect = GallerySystemProperties.getBoolean("debug.timeline.senior", false)

    /**
     * Holds pixels, not dp: the initializer calls refreshDebugCheckExtraWidthHeight, which
     * converts the property value and stores it here.
     */
    var DEBUG_CHECK_EXTRA_WIDTH_HEIGHT_DP = refreshDebugCheckExtraWidthHeight()

    /**
     * Read from system properties on first access, then fixed for the rest of the process.
     */
    @JvmStatic
    val DEBUG_SENIOR_PICKED_DISPLAY_ALL: Boolean by lazy {
        GallerySystemProperties.getBoolean("debug.seniorpicked.displayall", false)
    }

    val DEBUG_ANIMATION_CONFIG =
        GallerySystemProperties.getBoolean("debug.timeline.animation.config", false)

    const val INVALID_PRESENTATION_TYPE = "INVALID"

    /**
     * 时间轴日志标签前缀。
     */
    const val TIMELINE_TAG = "TIMELINE."

    const val INVALID_INDEX = -1

    /**
     * 是否开启diff调试。
     */
    const val DEBUG_DIFF = false

    /**
     * 多少页之间存在差别则需要进行一次diff。
     */
    const val DIFF_PAGE_COUNT = 3

    /**
     * 时间轴最多渲染的列
     */
    const val BLOCK_COLUMN_MAX = 36

    /**
     * 时间轴最多渲染的行
     */
     const val BLOCK_ROW_MAX = 4

    /**
     * 不绘制debug信息。
     */
    const val DRAW_DEBUG_NONE = -1

    /**
     * 用线条绘制debug信息。
     */
    const val DRAW_DEBUG_RECT = 0x0002

    /**
     * 绘制重要的图片信息。
     */
    const val DRAW_DEBUG_BITMAP = 0x0001

    /**
     * RECT (0x0002) and BITMAP (0x0001) are separate bits, while POSITION is 0 and has no bit of
     * its own.
     */
    const val DRAW_DEBUG_POSITION = 0x0000

    /**
     * 从系统属性读取额外宽高（dp），转换为像素后保存并返回。
     */
    @JvmStatic
    fun refreshDebugCheckExtraWidthHeight(): Int {
        // Stores the converted value before returning it, so a call also refreshes the property;
        // the property default is 50 dp.
        DEBUG_CHECK_EXTRA_WIDTH_HEIGHT_DP = ScreenUtils.dpToPixel(GallerySystemProperties.getInt("debug.check.extra.width.height.dp", 50))
        return DEBUG_CHECK_EXTRA_WIDTH_HEIGHT_DP
    }

    const val ALPHA_OPAQUE = 0xFF

    /**
     * Equals 1.0F, the float form of ALPHA_OPAQUE.
     */
    const val ALPHA_OPAQUE_FLOAT = 0xFF / 255F

    const val SWITCH_ANIMATION_OVER_INDEX = -100

    /**
     * 获取激活缓存的最大个数。
     */
    @JvmStatic
    fun getActiveCacheSize(windowHeight: Int, itemHeight: Int, baseColumn: Int, baseRow: Int): Int {
        if (windowHeight < itemHeight) {
            GLog.w(TIMELINE_TAG + TAG, "windowHeight cannot be less than itemHeight. windowHeight=$windowHeight, itemHeight=$itemHeight")
        }
        // Raising windowHeight to itemHeight keeps at least one row. windowHeight 2000 and
        // itemHeight 300 give ceil(6.67) = 7 rows, and times 4 columns and 1 row that is 28;
        // windowHeight 100 counts as one row.
        val safeWindowHeight = windowHeight.coerceAtLeast(itemHeight)
        return ceil(safeWindowHeight.toFloat() / itemHeight).toInt() * baseColumn * baseRow
    }

    /**
     * 根据Level与日视图列数计算列数，最小为1。
     *
     * @param level 当前靠近的时间轴的Level。
     * @param dayColumn 日视图的列数。
     */
    @JvmStatic
    fun getColumn(level: Level, dayColumn: Int): Int {
        // The column count is value cubed plus dayColumn - 1: with dayColumn 4, DAY_MIDDLE gives
        // 3, DAY 4, MONTH 11 and YEAR 30. A result of 0 is lifted to 1 without the warning, which
        // fires only below 0.
        val finalColumn = (level.value.toDouble().pow(3) + (dayColumn - 1)).roundToInt()
        if (finalColumn < 0) {
            GLog.w(TIMELINE_TAG + TAG, "getColumn. finalColumn must greater than 0, level=$level, dayColumn=$dayColumn.")
        }
        return finalColumn.coerceAtLeast(1)
    }

    /**
     * 控制时间轴所方格化的视图当前所在Level
     */
    enum class Level(val value: Int) {
        /**
         * getColumn cubes value, so these levels add 0, 1, 8 and 27 to the column count.
         */
        DAY_MIDDLE(0), // 日视图 日中图
        DAY(1), // 日视图 日小图
        MONTH(2), // 月视图
        YEAR(3) // 年视图
    }

    @JvmStatic
    fun setDebugForTimeline(config: String?) {
        // 当前不处理调试配置。
    }
}
