/*
 * Works out the widths of the left and right edge (safe area) views and scale factors for the
 * video editor, based on the current window size in dp. The two adapt methods resize the edge
 * views and record the widths they applied in leftSafeWidth and rightSafeWidth, which the matching
 * getters then read. Until either adapt method runs, both getters return 0, and whichever adapt
 * method ran last sets what they return. The grid helpers turn a width into a GridLevel, then into
 * a column count and a total content width.
 */
package com.oplus.gallery.videoeditorpage.base.util

import android.content.Context
import android.view.View
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.display.ScreenUtils

/**
 * Video edit ui config.
 */
object VideoEditorUIConfig {

    /**
     * Height limit in dp; the trim-page scale drops to 0.7 at or below this value.
     */
    const val WINDOW_HEIGHT_540 = 540
    /**
     * Values for the scaleForm parameter of the scaling methods.
     */
    const val FORM_COMMON_PAGE = 1
    const val FORM_TRIM_PAGE = 2
    const val SCALE_DEFAULT = 1.0f

    /**
     * Width tiers from small (T0) to large (T2); each tier sets a column count and a grid margin.
     */
    enum class GridLevel {
        T0,
        T1,
        T2
    }

    /**
     * Last edge widths written by adaptSafeAreaInMemories or adaptSafeAreaInVideo, in pixels.
     */
    private var leftSafeWidth: Int = 0
    private var rightSafeWidth: Int = 0

    /**
     * 获取右边安全区宽度。
     *
     * @return rightSafeWidth
     */
    @JvmStatic
    fun getRightSafeWidth(): Int {
        return VideoEditorUIConfig.rightSafeWidth
    }

    /**
     * 获取左边安全区宽度。
     *
     * @return leftSafeWidth
     */
    @JvmStatic
    fun getLeftSafeWidth(): Int {
        return VideoEditorUIConfig.leftSafeWidth
    }

    /**
     * Each edge gets the default width plus the navigation bar on its own side. For example, in a
     * window under 600dp the default is 0, so a right bar of 100 makes the left edge 0 and the
     * right edge 100.
     */
    @JvmStatic
    fun adaptSafeAreaInMemories(
        context: BaseActivity,
        leftEdgeView: View,
        rightEdgeView: View,
        config: AppUiResponder.AppUiConfig
    ) {
        val defSafeWidth = getDefSafeWidth(config)
        val leftTotalWidth = defSafeWidth + context.leftNaviBarHeight(false)
        // This compares layoutParams.width, not the laid-out width. Params are reassigned only on
        // a mismatch, because setting them requests a new layout.
        if (leftEdgeView.layoutParams.width != leftTotalWidth) {
            val layoutParams = leftEdgeView.layoutParams
            layoutParams.width = leftTotalWidth
            leftEdgeView.layoutParams = layoutParams
        }
        val rightTotalWidth = defSafeWidth + context.rightNaviBarHeight(false)
        if (rightEdgeView.layoutParams.width != rightTotalWidth) {
            val layoutParams = rightEdgeView.layoutParams
            layoutParams.width = rightTotalWidth
            rightEdgeView.layoutParams = layoutParams
        }
        leftSafeWidth = leftTotalWidth
        rightSafeWidth = rightTotalWidth
    }

    /**
     * Both edges get the same default width, and navigation bars are left out.
     */
    @JvmStatic
    fun adaptSafeAreaInVideo(
        context: BaseActivity,
        leftEdgeView: View,
        rightEdgeView: View,
        config: AppUiResponder.AppUiConfig
    ) {
        val defSafeWidth = getDefSafeWidth(config)
        if (leftEdgeView.layoutParams.width != defSafeWidth) {
            val layoutParams = leftEdgeView.layoutParams
            layoutParams.width = defSafeWidth
            leftEdgeView.layoutParams = layoutParams
        }
        if (rightEdgeView.layoutParams.width != defSafeWidth) {
            val layoutParams = rightEdgeView.layoutParams
            layoutParams.width = defSafeWidth
            rightEdgeView.layoutParams = layoutParams
        }
        leftSafeWidth = defSafeWidth
        rightSafeWidth = defSafeWidth
    }

    /**
     * Checks whether the edge widths still match the current navigation bars, comparing layout
     * params only.
     */
    @JvmStatic
    fun checkSafeAreaIsRight(context: BaseActivity, leftEdgeView: View, rightEdgeView: View): Boolean {
        val leftNaviHeight = context.leftNaviBarHeight(false)
        val rightNaviHeight = context.rightNaviBarHeight(false)
        val naviHeight = maxOf(leftNaviHeight, rightNaviHeight)
        // With no bar on either side, both edges must be equal.
        if (naviHeight <= 0) {
            return rightEdgeView.layoutParams.width == leftEdgeView.layoutParams.width
        }
        // Otherwise the edge on the side with the larger bar must be exactly naviHeight wider
        // than the other one.
        val rightNaviHeightRight = if (leftNaviHeight > rightNaviHeight) {
            leftEdgeView.layoutParams.width == rightEdgeView.layoutParams.width + naviHeight
        } else {
            rightEdgeView.layoutParams.width == leftEdgeView.layoutParams.width + naviHeight
        }
        return rightNaviHeightRight
    }

    /**
     * The first matching rule wins: common pages in a window under 400x400dp get 0.9, and trim
     * pages no taller than 540dp get 0.7. Everything else stays at 1.0.
     */
    @JvmStatic
    fun getViewScaleByWindowSize(config: AppUiResponder.AppUiConfig, scaleForm: Int = FORM_COMMON_PAGE): Float {
        return with(ScreenUtils) {
            when {
                scaleForm == FORM_COMMON_PAGE &&
                    config.windowWidth.current.toDp < 400
                            && config.windowHeight.current.toDp < 400 -> {
                    0.9f
                }
                // The literal 2 equals FORM_TRIM_PAGE.
                scaleForm == 2 && config.windowHeight.current.toDp <= WINDOW_HEIGHT_540 -> {
                    0.7f
                }
                else -> {
                    SCALE_DEFAULT
                }
            }
        }
    }

    /**
     * The product is truncated toward zero; for example, 100 at scale 0.9 gives 90.
     */
    @JvmStatic
    fun getViewSizeByScale(viewSize: Int, config: AppUiResponder.AppUiConfig, scaleForm: Int = FORM_COMMON_PAGE): Int {
        return (viewSize * getViewScaleByWindowSize(config, scaleForm)).toInt()
    }

    /**
     * Reads the dimension resource as a pixel offset before scaling it.
     */
    @JvmStatic
    fun getViewSizeByScale(
        id: Int,
        context: Context,
        config: AppUiResponder.AppUiConfig,
        scaleForm: Int = FORM_COMMON_PAGE
    ): Int {
        return getViewSizeByScale(context.resources.getDimensionPixelOffset(id), config, scaleForm)
    }

    /**
     * Chooses the default edge width by window width. For example, 700dp falls in the 600 to 839dp
     * range and gets the landscape default, 900dp gets the tablet value, and anything under 600dp
     * gets 0.
     */
    @JvmStatic
    fun getDefSafeWidth(config: AppUiResponder.AppUiConfig): Int {
        return with(ScreenUtils) {
            if (config.windowWidth.current.toDp >= 600 && config.windowWidth.current.toDp < 840) {
                EditorUIConfig.safeEdgeWidthDefaultLandscape
            } else if (config.windowWidth.current.toDp >= 840) {
                EditorUIConfig.safeEdgeWidthTableLandscape
            } else {
                0
            }
        }
    }

    fun getGridLevel(uiWidth: Int): GridLevel =
        if (uiWidth < 600) {
            GridLevel.T0 // 小尺寸的level
        } else if (uiWidth < 840) {
            GridLevel.T1 // 中尺寸的level
        } else {
            GridLevel.T2 // 大尺寸的level
        }

    /**
     * 获取纵向分割线大小、编辑页面底部工具栏icon的大小。
     */
    @JvmStatic
    fun getToolBarContentSize(uiWidth: Int, portrait: Boolean): Int {
        // The small tier ends at 540 here, not 600, so a uiWidth of 560 gives T1 here but T0 from
        // getGridLevel.
        val level = if (uiWidth < 540) {
            GridLevel.T0
        } else if (uiWidth < 840) {
            GridLevel.T1
        } else {
            GridLevel.T2
        }
        // The T1 and T2 tiers take an extra 48 off the width before items are sized.
        val margin = if (level == GridLevel.T0) 0 else 48
        return getToolBarGridContentWidth(level, uiWidth, margin)
    }

    /**
     * 获取预览裁剪页面底部工具栏icon的大小。
     */
    @JvmStatic
    fun getToolBarContentWidthForTrim(uiWidth: Int): Int {
        val level = getGridLevel(uiWidth)
        // The trim toolbar uses the standard tiers with no extra margin.
        val margin = 0
        return getToolBarGridContentWidth(level, uiWidth, margin)
    }

    /**
     * 获取编辑页面底部时间选取进度条内容区的宽度。
     *
     * @return 结果
     */
    @JvmStatic
    fun getTimeSeekBarWidth(uiWidth: Int): Int {
        // The same tier and margin rules as getPickerSelectedViewWidthForTimeSet, so both return
        // the same width for a given uiWidth.
        val level = getGridLevel(uiWidth)
        val margin = if (level == GridLevel.T0) 0 else 48
        return getGridContentWidth(level, uiWidth, margin)
    }

    /**
     * 获取编辑页面底部时间选取器选中控件的宽度。
     *
     * @return 结果
     */
    @JvmStatic
    fun getPickerSelectedViewWidthForTimeSet(uiWidth: Int): Int {
        val level = getGridLevel(uiWidth)
        val margin = if (level == GridLevel.T0) 0 else 48
        return getGridContentWidth(level, uiWidth, margin)
    }

    /**
     * 判断底部工具栏是否是T0。
     */
    @JvmStatic
    fun isToolBarGridLevelT0(uiWidth: Int): Boolean {
        // Uses the same 540/840 limits as getToolBarContentSize, so the two agree on which widths
        // count as T0.
        val level = if (uiWidth < 540) {
            GridLevel.T0 // 小尺寸的level
        } else if (uiWidth < 840) {
            GridLevel.T1 // 中尺寸的level
        } else {
            GridLevel.T2 // 大尺寸的level
        }
        return level == GridLevel.T0
    }

    /**
     * Multiplies an item width by the column count and adds 8 between each pair of columns. For
     * example, T1 with uiWidth 700 and margin 48 gives calcItemWidth(700, 8, 8, 48) = 74.5, then
     * 74.5 × 6 + 5 × 8 = 487.
     */
    @JvmStatic
    fun getGridContentWidth(level: GridLevel, uiWidth: Int, margin: Int): Int {
        val count = when (level) {
            GridLevel.T0 -> 4
            GridLevel.T1 -> 6
            GridLevel.T2 -> 8
        }
        // The Float result is truncated only once, after the sum.
        val itemWidth = calcItemWidth(uiWidth, getGridMargin(level), appendMargin = margin) * count + (count - 1) * 8
        return itemWidth.toInt()
    }

    /**
     * 获取Grid的margin。
     */
    @JvmStatic
    fun getGridMargin(level: GridLevel): Int {
        return when (level) {
            GridLevel.T0 -> 4
            GridLevel.T1 -> 8
            GridLevel.T2 -> 12
        }
    }

    /**
     * 获取底部工具栏内容区的宽度。
     *
     * @return 结果
     */
    @JvmStatic
    fun getToolBarGridContentWidth(level: GridLevel, uiWidth: Int, margin: Int): Int {
        // T1 uses 8 columns here but 6 in getGridContentWidth, so the toolbar and seek bar widths
        // differ at the same level.
        val count = when (level) {
            GridLevel.T0 -> 4
            GridLevel.T1 -> 8
            GridLevel.T2 -> 8
        }
        val itemSpacing = 8
        val itemWidth = calcItemWidth(uiWidth, getGridMargin(level), appendMargin = margin) * count + (count - 1) * itemSpacing
        return itemWidth.toInt()
    }

    /**
     * 计算Grid的item的宽度。
     *
     * @param parentWidth  父容器的宽度
     * @param count        Item的数量
     * @param itemSpacing  Item的间隔
     * @param appendMargin 计算margin之间到的内容
     * @return 结果
     */
    @JvmStatic
    fun calcItemWidth(
        parentWidth: Int, count: Int, itemSpacing: Int = 8, appendMargin: Int
    ): Float {
        // Removes the margin and the gaps between items, then divides by count. For example, (400
        // − 0 − 8 × 3) / 4 = 94. A count of 0 would divide by zero.
        return (parentWidth - appendMargin - itemSpacing.toFloat() * (count - 1)) / count
    }

    /**
     * 获取边缘区域（安全区）的大小。
     */
    @JvmStatic
    fun getEdgeViewSize(activity: BaseActivity?): Pair<Int, Int> {
        // A null activity gives (0, 0). Otherwise both sides get the same default width, and
        // navigation bars are not added.
        return if (activity != null) {
            val defSafeWidth = getDefSafeWidth(activity.currentAppUiConfig)
            Pair(defSafeWidth, defSafeWidth)
        } else {
            Pair(0, 0)
        }
    }
}
