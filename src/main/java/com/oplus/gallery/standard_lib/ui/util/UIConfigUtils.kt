/*
 * Grid sizing helpers. getItemColumn and getItemViewWidth convert between list width, item width
 * and column count, and getItemMaxConfig uses both to pick the smallest column count whose item
 * width fits the allowed range. getRequireGridWidth sizes a span of columns from a fixed column
 * count.
 */
package com.oplus.gallery.standard_lib.ui.util

import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.ceil
import kotlin.math.floor

/** UIConfig 通用工具 */
object UIConfigUtils {
  private const val TAG = "UIConfigUtils"

  /** list配置 */
  data class ListConfig(
    var itemWidth: Int,
    var column: Int,
  )

  /**
   * 根据列表宽度、边距、间距及 item 宽度范围，计算最大的 item 宽度以及对应的列数
   *
   * @param screenWidth 屏幕宽度
   * @param gridEdgeWidth 边距
   * @param gridItemDistance item间距
   * @param itemWidthRange item宽度范围
   */
  @JvmStatic
  fun getItemMaxConfig(
    screenWidth: Float,
    gridEdgeWidth: Float,
    gridItemDistance: Float,
    itemWidthRange: ClosedFloatingPointRange<Float>,
  ): ListConfig {
    /**
     * Columns are tried from the count for the widest item up to the count for the narrowest.
     * Example: width 1000, edge 40, gap 20, range 150..200 gives 980/220 = 4.45, floored to 4, and
     * 980/170 = 5.76, ceiled to 6. Column 4 yields 225 and is rejected, and column 5 yields 176,
     * so the result is ListConfig(176, 5).
     */
    return getItemColumn(screenWidth, gridEdgeWidth, gridItemDistance, itemWidthRange.endInclusive)
      .let { floor(it) }
      .let {
        it.toInt()
      }.rangeTo(
        getItemColumn(screenWidth, gridEdgeWidth, gridItemDistance, itemWidthRange.start)
          .let { ceil(it) }
          .let {
            it.toInt()
          },
      )
      .first { column ->
        getItemViewWidth(screenWidth, gridEdgeWidth, gridItemDistance, column)
          .let {
            GLog.e(TAG, "getItemMaxConfig: $column, $it, $itemWidthRange")
            // Widths below the range are also accepted, so the first count giving items no wider
            // than the maximum wins. If no count in the span qualifies, first throws
            // NoSuchElementException.
            return@first itemWidthRange.contains(it) || it < (itemWidthRange.start)
          }
      }
      .let { column ->
        ListConfig(
          getItemViewWidth(screenWidth, gridEdgeWidth, gridItemDistance, column)
            .let {
              // The item width is truncated toward zero, so 176.8 becomes 176.
              return@let it.toInt()
            },
          column,
        )
      }
      .also {
        GLog.d(
          TAG,
          "getItemMaxConfig() called with: screenWidth = ${screenWidth}, edge = ${gridEdgeWidth}, itemGap = $gridItemDistance, itemWidthRange = $itemWidthRange, return: ${it}",
        )
      }
  }

  /**
   * 根据显示列数及item的宽度，获取实际展示的列表宽度
   */
  @JvmStatic
  fun getRequireGridWidth(
    listWidth: Float,
    edgeWidth: Float,
    itemGap: Float,
    viewerCount: Int,
    requiredMiniColumn: Int,
  ): Float {
    // Returns 0 when there are no columns or the requested span exceeds the column count.
    if (viewerCount <= 0 || requiredMiniColumn > viewerCount) {
      GLog.w(TAG, "getRequireGridWidth: param error: colCount: $viewerCount, requireColCount: $requiredMiniColumn")
      return 0f
    }
    // Example: listWidth 1000, edge 20, gap 10, 4 columns and a span of 2 give (1000-40-30)/4 =
    // 232.5, so the span is 465 + 10 = 475.
    val viewWidth = (listWidth - (edgeWidth * 2) - (viewerCount - 1) * itemGap) / viewerCount.toFloat()
    val realGridWidth = viewWidth * requiredMiniColumn + (requiredMiniColumn - 1) * itemGap
    return realGridWidth
  }

  @JvmStatic
  fun getItemColumn(listWidth: Float, edgeWidth: Float, itemGap: Float, itemWidth: Float): Float {
    // n items of itemWidth with n-1 gaps fill listWidth-edgeWidth, solved for n. The result is a
    // fractional count.
    return (listWidth - edgeWidth + itemGap) / (itemWidth + itemGap)
  }

  @JvmStatic
  fun getItemViewWidth(listWidth: Float, edgeWidth: Float, itemGap: Float = 0f, column: Int): Float {
    return (listWidth - edgeWidth + itemGap) / column - itemGap
  }
}
