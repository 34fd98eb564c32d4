/*
 * Holds the editor's layout math and small UI helpers in one stateless object. Dimensions are read
 * lazily from resources, then used by grid-based width and padding formulas, a spacing search for
 * horizontally scrolling lists and title-bar height selection by window form. Window state comes
 * in as an AppUiResponder.AppUiConfig, and isEditorLandscape reduces it through
 * WindowSizeForm.getSizeForm to a yes or no that the title-bar and list-orientation getters branch
 * on. The init*AdapterData builders zip parallel resource arrays into adapter item lists. The
 * alpha helpers interpolate a colour toward opaque. The only mutable state is inside ListUIConfig
 * instances, which updateListUIConfig rewrites in place.
 */
package com.oplus.gallery.business_lib.template.editor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.PathInterpolator

import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.RecyclerView

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.data.ImageViewData
import com.oplus.gallery.business_lib.template.editor.data.TextViewData
import com.oplus.gallery.business_lib.template.editor.ui.WindowSizeForm
import com.oplus.gallery.foundation.ui.systembar.INaviBarController
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.standard_lib.ui.util.UIConfigUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.math.max
import kotlin.math.min

@SuppressLint("SupportAnnotationUsage")
object EditorUIConfig {
    /**
     * Column divisors used by getGridWindowHorizontalPadding to turn the usable width into one
     * grid column.
     */
    const val DIVIDED_BY_6_NUM = 6
    const val DIVIDED_BY_8_NUM = 8
    const val DIVIDED_BY_12_NUM = 12

    const val MAX_COLOR_VALUE = 255

    const val CLEAR_COLOR = 0x00000000
    const val MAX_ALPHA_VALUE = 255
    const val MIN_ALPHA_VALUE = 0

    const val TOOLBAR_SCALE_IN_MICRO_WINDOW = 0.9f

    private val NORMAL_INTERPOLATOR = PathInterpolator(0.4f, 0f, 0.2f, 1f)
    private val RESUME_INTERPOLATOR = PathInterpolator(0f, 0f, 0.2f, 1f)

    /**
     * Every dimension field below is a lazy delegate. Its resource is read through
     * ContextGetter.context on first access and then kept for the life of the process, so later
     * resource changes are not picked up.
     */
    @VisibleForTesting
    val paddingParamPadding: Int by lazy { ContextGetter.context.resources.getDimensionPixelOffset(R.dimen.business_lib_editor_menu_padding) }

    @VisibleForTesting
    val paddingParamGap: Int by lazy { ContextGetter.context.resources.getDimensionPixelOffset(R.dimen.business_lib_editor_menu_gap) }

    @VisibleForTesting
    val paddingParamMinNoPaddingWidth: Int by lazy { ContextGetter.context.resources.getDimensionPixelOffset(R.dimen.business_lib_editor_menu_need_padding_width) }

    val editorDefaultBottomMargin: Int by lazy { ContextGetter.context.resources.getDimensionPixelOffset(R.dimen.business_lib_editor_menu_default_margin_bottom) }

    val videoEditorDefaultImageItemWidth: Int by lazy { ContextGetter.context.resources.getDimensionPixelSize(R.dimen.business_lib_memories_editor_photo_image_item_width) }

    val gridWindowDefaultPadding: Int by lazy { ContextGetter.context.resources.getDimensionPixelSize(R.dimen.business_lib_grid_window_default_padding) }

    val windowWidthDividedBy12: Int by lazy { ContextGetter.context.resources.getDimensionPixelSize(R.dimen.business_lib_grid_window_width_divided_by12) }
    val windowWidthDividedBy8: Int by lazy { ContextGetter.context.resources.getDimensionPixelSize(R.dimen.business_lib_grid_window_width_divided_by8) }

    val windowHeightDividedBy12: Int by lazy { ContextGetter.context.resources.getDimensionPixelSize(R.dimen.business_lib_grid_window_height_divided_by12) }
    val windowHeightDividedBy8: Int by lazy { ContextGetter.context.resources.getDimensionPixelSize(R.dimen.business_lib_grid_window_height_divided_by8) }

    val toolbarGridDividedByT1: Int by lazy { ContextGetter.context.resources.getDimensionPixelSize(R.dimen.business_lib_grid_window_height_divided_by8) }
    val toolbarGridDividedByT2: Int by lazy { ContextGetter.context.resources.getDimensionPixelSize(R.dimen.business_lib_grid_window_height_divided_by12) }

    val gridWindowGap: Int by lazy { ContextGetter.context.resources.getDimensionPixelSize(R.dimen.business_lib_grid_window_window_gap) }

    val landscapeToolbarMargin: Int by lazy { ContextGetter.context.resources.getDimensionPixelSize(R.dimen.business_lib_landscape_toolbar_margin) }

    val gridWindowNoPaddingHeight: Int by lazy { ContextGetter.context.resources.getDimensionPixelSize(R.dimen.business_lib_grid_window_no_padding_height) }

    val safeEdgeWidthDefaultLandscape by lazy {
        ContextGetter.context.resources.getDimensionPixelSize(
            R.dimen.business_lib_editor_safe_edge_width_default_landscape
        )
    }

    val safeEdgeWidthTableLandscape by lazy {
        ContextGetter.context.resources.getDimensionPixelSize(
            R.dimen.business_lib_editor_safe_edge_width_table_landscape
        )
    }

    val oldTitleBarHeightDefaultWindow: Int by lazy {
        ContextGetter.context.resources.getDimensionPixelSize(
            R.dimen.business_lib_editor_title_bar_height_default_window_old
        )
    }

    val titleBarHeightDefaultWindow: Int by lazy {
        ContextGetter.context.resources.getDimensionPixelSize(
            R.dimen.business_lib_editor_title_bar_height_default_window
        )
    }

    val titleBarHeightLandDefaultWindow: Int by lazy {
        ContextGetter.context.resources.getDimensionPixelSize(
            R.dimen.business_lib_editor_title_bar_land_height_default_window
        )
    }

    val titleBarHeightMicroWindow: Int by lazy {
        ContextGetter.context.resources.getDimensionPixelSize(
            R.dimen.business_lib_editor_title_bar_height_micro_window
        )
    }

    val titleBarHeightLandMicroWindow: Int by lazy {
        ContextGetter.context.resources.getDimensionPixelSize(
            R.dimen.business_lib_editor_title_bar_land_height_micro_window
        )
    }

    val titleBarTopPaddingDefault: Int by lazy {
        ContextGetter.context.resources.getDimensionPixelSize(
            R.dimen.base_editor_menu_item_icon_padding
        )
    }

    val titleBarTopPaddingDefaultLandscape: Int by lazy {
        ContextGetter.context.resources.getDimensionPixelSize(
            R.dimen.base_timeline_title_region_padding_top
        )
    }

    /**
     * Width thresholds for getToolBarContentSize: below 540 is T0, below 840 is T1, anything else
     * is T2.
     */
    private const val TOOLBAR_WIDTH_TIER_T0 = 540
    private const val TOOLBAR_WIDTH_TIER_T1 = 840

    /**
     * Width tiers that pick the outer padding, the grid size and how many cells the toolbar
     * content spans.
     */
    enum class ToolBarWidthTier {
        T0,
        T1,
        T2,
    }

    /**
     * Returns the width of span grid cells plus the 8-unit gutters between them, after the tier's
     * padding is removed. Cell width is (range - padding - (gridSize - 1) * 8) / gridSize. For T0
     * and T1, span equals gridSize, so the result is range - padding: for example, 600 gives 552.
     * For T2, 8 of 12 cells are used: 1000 gives (1000 - 48 - 88) / 12 = 72, then 72 * 8 + 56 =
     * 632.
     */
    @JvmStatic
    fun getToolBarContentSize(range: Int, isLandscape: Boolean): Int {
        val toolBarWidthTier = when {
            range < TOOLBAR_WIDTH_TIER_T0 -> {
                ToolBarWidthTier.T0
            }

            range < TOOLBAR_WIDTH_TIER_T1 -> {
                ToolBarWidthTier.T1
            }

            else -> {
                ToolBarWidthTier.T2
            }
        }
        // T0 档位没有 padding
        val padding = if (toolBarWidthTier == ToolBarWidthTier.T0) 0 else 48
        val span = when (toolBarWidthTier) {
            ToolBarWidthTier.T0 -> 4
            ToolBarWidthTier.T1 -> 8
            ToolBarWidthTier.T2 -> 8
        }
        val gridSize = when (toolBarWidthTier) {
            ToolBarWidthTier.T0 -> 4
            ToolBarWidthTier.T1 -> 8
            ToolBarWidthTier.T2 -> 12
        }
        // 相邻两格之间的间距为 8
        return ((range - padding - ((gridSize - 1) * 8f)) / gridSize * span + (span - 1) * 8).toInt()
    }

    /**
     * Mutable layout result for a grid list. All fields stay 0 until updateListUIConfig succeeds,
     * and they keep their old values when it bails out.
     */
    data class ListUIConfig(
        var margin: Int = 0,
        var column: Int = 0,
        var itemWidth: Int = 0,
        var verticalSpacing: Int = 0,
        var horizontalSpacing: Int = 0,
    ) {
        /**
         * Takes a column count and item width from UIConfigUtils.getItemMaxConfig. It then spreads
         * the leftover width evenly into the gaps and centres the grid with a symmetric margin.
         */
        fun updateListUIConfig(
            width: Int,
            editorUIPadding: Int,
            minColumn: Int,
            minItemWidth: Int,
            maxItemWidth: Int,
            itemGap: Int,
        ) {
            val itemMaxConfig = UIConfigUtils.getItemMaxConfig(
                width.toFloat(),
                (editorUIPadding * 2).toFloat(),
                itemGap.toFloat(),
                minItemWidth.toFloat()..maxItemWidth.toFloat(),
            )
            // Falls back to minColumn when the computed count is 1 or less. Below 2 columns the
            // spacing division by column - 1 is impossible, so it logs and leaves the fields
            // untouched.
            val column = if (itemMaxConfig.column > 1) itemMaxConfig.column else minColumn
            if (column <= 1) {
                GLog.e("EditorUIConfig", "resetStickerGridViewConfig column num must > 1")
                return
            }
            val itemWidth = itemMaxConfig.itemWidth
            // Rounds the gap to the nearest pixel. For width 1000, padding 20, 4 columns of 200:
            // (1000 - 40 - 800) / 3 = 53.3, which becomes 53.
            val spacing =
                ((width - editorUIPadding * 2 - column * itemWidth) * 1f / (column - 1) + 0.5f).toInt()
            // The margin absorbs the rounding remainder. Continuing the example, (1000 - 253 * 4 +
            // 53) / 2 = 20.
            this.margin = (width - (spacing + itemWidth) * column + spacing) / 2
            this.column = column
            this.itemWidth = itemWidth
            this.verticalSpacing = spacing
            this.horizontalSpacing = spacing
        }
    }

    /**
     * Picks an item spacing, close to baseSpacing, at which a horizontally scrolling list either
     * fits minColumn items or shows a partial next item. The visible slice of that partial item
     * must be within itemSuitableVisibleRange, which defaults to 20%–80% of itemWidth. Candidate
     * spacings are limited to spacingAdjustmentRange, which defaults to 70%–130% of baseSpacing.
     * If no candidate qualifies, baseSpacing is returned unchanged.
     */
    @JvmOverloads
    fun calculateListSuitableVisibleSpacing(
        range: Int,
        itemWidth: Int,
        baseSpacing: Int = 0,
        editorUIPadding: Int = 0,
        minColumn: Int,
        itemSuitableVisibleRange: List<Int> = listOf((itemWidth * 0.2f).toInt(), (itemWidth * 0.8f).toInt()),
        spacingAdjustmentRange: List<Int> = listOf((baseSpacing * 0.7f).toInt(), (baseSpacing * 1.3f).toInt()),
        needFixSpacing: Boolean = false,
    ): Int {
        // Malformed ranges, too few columns, or a range narrower than a single padded item all
        // fall back to baseSpacing.
        if (spacingAdjustmentRange.size != 2 || itemSuitableVisibleRange.size != 2) {
            return baseSpacing
        }
        // 防止除以0
        if (minColumn <= 1) {
            return baseSpacing
        }

        if (range < itemWidth + editorUIPadding * 2) {
            return baseSpacing
        }

        // The search bounds are made even: the lower one is rounded up and the upper one rounded
        // down. With baseSpacing 24, the default range 16..31 becomes 16..30.
        val preItemVisibleSpaceMin = spacingAdjustmentRange[0].let { it + (it % 2) }
        val preItemVisibleSpaceMax =
            spacingAdjustmentRange[1].let { it - (it % 2) } // 这里保证spacing始终都是偶数

        // 以默认间距即可完整放下 minColumn 个 item
        if (range >= (minColumn - 1) * baseSpacing + (editorUIPadding * 2 + minColumn * itemWidth)) {
            // When all minColumn items already fit, needFixSpacing stretches the gaps to fill the
            // width, capped at the upper bound and kept even. For range 400, padding 16, 3 items
            // of 100: maxInterval = (400 - 32 - 300) / 2 = 34, and min(30, 34) gives 30.
            if (needFixSpacing) {
                val maxInterval = (range - editorUIPadding * 2 - (minColumn * itemWidth)) / (minColumn - 1)
                return min(preItemVisibleSpaceMax, maxInterval - (maxInterval % 2))
            }
            return baseSpacing
        }

        if (isVisibleSpacingFit(range, editorUIPadding, itemWidth, minColumn, itemSuitableVisibleRange, baseSpacing)) {
            return baseSpacing
        }

        // 从默认间距向大查找满足要求的间距, 找不到时取 range
        var spacing = baseSpacing
        // Steps upward by 2 from baseSpacing until isVisibleSpacingFit accepts a value. Passing
        // the upper bound stores range as a far-off sentinel meaning no result.
        do {
            spacing += 2
            if (spacing > preItemVisibleSpaceMax) {
                spacing = range
                break
            }
        } while (!isVisibleSpacingFit(range, editorUIPadding, itemWidth, minColumn, itemSuitableVisibleRange, spacing))

        // 从默认间距向小查找满足要求的间距, 找不到时取 0
        var spacingReverse = baseSpacing
        // Steps downward by 2. resultReverse stays 0 if it drops below the lower bound without
        // finding a fit.
        var resultReverse = 0
        while (true) {
            spacingReverse -= 2
            if (spacingReverse < preItemVisibleSpaceMin) {
                break
            }
            if (isVisibleSpacingFit(range, editorUIPadding, itemWidth, minColumn, itemSuitableVisibleRange, spacingReverse)) {
                resultReverse = spacingReverse
                break
            }
        }

        // 最大值和最小值谁离默认值近就取谁
        return if (spacing > preItemVisibleSpaceMax && resultReverse < preItemVisibleSpaceMin) {
            baseSpacing
        } else if (spacing - baseSpacing <= baseSpacing - resultReverse) {
            spacing
        } else {
            resultReverse
        }
    }

    /**
     * Measures from one padded edge. It counts how many whole item-plus-gap cells fit and how much
     * width remains for a partly visible item. Example: width 360, padding 16, item 100, minColumn
     * 3, range 20..80. A gap of 24 leaves 2 cells and 96 remaining, which is rejected. A gap of 40
     * leaves 2 cells and 64 remaining, which is accepted.
     */
    private fun isVisibleSpacingFit(
        width: Int,
        editorUIPadding: Int,
        itemWidth: Int,
        minColumn: Int,
        spacingRange: List<Int>,
        adjustConstraintSpace: Int,
    ): Boolean {
        val offsetWidth = width - editorUIPadding

        val visibleAreaCount = (offsetWidth / (itemWidth + adjustConstraintSpace))
        val whiteAreaWidth = offsetWidth - (itemWidth + adjustConstraintSpace) * visibleAreaCount

        // 可见数目少于 minColumn 时剩余空白需落在 spacingRange 内; 等于 minColumn 时剩余空白不能超过边距
        return (
            visibleAreaCount in 1 until minColumn &&
                whiteAreaWidth in spacingRange[0]..spacingRange[1]
            ) ||
            (visibleAreaCount == minColumn && whiteAreaWidth <= editorUIPadding)
    }

    /**
     * Horizontal padding for grid windows comes in three bands. Widths of at least
     * windowWidthDividedBy12 get one sixth of the inner width plus two gaps and the default
     * padding. Widths of at least windowWidthDividedBy8 get one eighth plus one gap and the
     * default padding. Narrower widths get the default padding alone.
     */
    fun getGridWindowHorizontalPadding(range: Int): Int {
        return when {
            range >= windowWidthDividedBy12 -> {
                (range - (gridWindowDefaultPadding * 2) - gridWindowGap) / DIVIDED_BY_6_NUM + (2 * gridWindowGap) + gridWindowDefaultPadding
            }

            range >= windowWidthDividedBy8 -> {
                (range - (gridWindowDefaultPadding * 2) - gridWindowGap) / DIVIDED_BY_8_NUM + gridWindowGap + gridWindowDefaultPadding
            }

            else -> gridWindowDefaultPadding
        }
    }

    /**
     * Windows shorter than gridWindowNoPaddingHeight get no vertical padding, so more height is
     * left for content.
     */
    fun getGridWindowVerticalPadding(range: Int): Int {
        return if (range < gridWindowNoPaddingHeight) {
            0
        } else {
            gridWindowDefaultPadding
        }
    }

    /**
     * Splits the width into a 12-column grid and returns the outer padding plus two columns and
     * one gap. For example, padding 24, gap 8 and width 1000 give a column of (1000 - 48 + 8) / 12
     * - 8 = 72, and a result of 72 * 2 + 8 + 24 = 176. Widths at or below
     * paddingParamMinNoPaddingWidth get 0.
     */
    fun getMenuPadding(width: Int): Int {
        return if (width > paddingParamMinNoPaddingWidth) {
            (
                (((width - paddingParamPadding * 2 + paddingParamGap) / 12f - paddingParamGap) * 2 + paddingParamGap
                    + paddingParamPadding).toInt()
                )
        } else {
            0
        }
    }

    /**
     * Micro-size windows use the micro title-bar heights. Every other form uses the default-window
     * heights, and each getter also branches on landscape.
     */
    fun getTitleBarAdjustedHeight(
        sizeForm: WindowSizeForm,
        config: AppUiResponder.AppUiConfig,
    ): Int {
        return if (sizeForm == WindowSizeForm.MICRO_SIZE) {
            getTitleBarHeightMicroWindow(config)
        } else {
            getTitleBarHeightDefaultWindow(config)
        }
    }

    /**
     * Differs from getTitleBarHeightDefaultWindow only in the portrait value. Landscape returns
     * the same land height.
     */
    fun getTitleBarHeightDefaultWindowOld(config: AppUiResponder.AppUiConfig): Int {
        return if (isEditorLandscape(config)) {
            titleBarHeightLandDefaultWindow
        } else {
            oldTitleBarHeightDefaultWindow
        }
    }

    fun getTitleBarTopPadding(config: AppUiResponder.AppUiConfig): Int {
        return if (isEditorLandscape(config)) {
            titleBarTopPaddingDefaultLandscape
        } else {
            titleBarTopPaddingDefault
        }
    }

    fun getTitleBarHeightDefaultWindow(config: AppUiResponder.AppUiConfig): Int {
        return if (isEditorLandscape(config)) {
            titleBarHeightLandDefaultWindow
        } else {
            titleBarHeightDefaultWindow
        }
    }

    fun getTitleBarHeightMicroWindow(config: AppUiResponder.AppUiConfig): Int {
        return if (isEditorLandscape(config)) {
            titleBarHeightLandMicroWindow
        } else {
            titleBarHeightMicroWindow
        }
    }

    /**
     * Pairs the two resource arrays by index and cuts to the shorter one, so extra entries in
     * either are ignored. Although the return type is nullable, this always returns a list, which
     * is empty when either array is empty.
     */
    @JvmStatic
    fun initAdapterData(
        context: Context?,
        stickerIds: Int,
        stickerDrawables: Int,
    ): ArrayList<ImageViewData>? {
        val imageViewDatas = ArrayList<ImageViewData>()
        val stickerIdArray: IntArray = ResourceUtils.getResourceIdArrays(context, stickerIds)
        val stickerDrawableArray: IntArray =
            ResourceUtils.getResourceIdArrays(context, stickerDrawables)
        val len = min(stickerIdArray.size, stickerDrawableArray.size)

        for (i in 0 until len) {
            imageViewDatas.add(ImageViewData(stickerIdArray[i], true, true, false, stickerDrawableArray[i]))
        }
        return imageViewDatas
    }

    /**
     * 加入了contentDescription
     */
    @JvmStatic
    fun initAdapterDataDescription(
        context: Context?,
        stickerIds: Int,
        stickerDrawables: Int,
        stickerDescription: Int,
    ): ArrayList<ImageViewData>? {
        // Like initAdapterData, but also passes a per-item description id. The length is the
        // shortest of the three arrays.
        val imageViewDatas = ArrayList<ImageViewData>()
        val stickerIdArray: IntArray = ResourceUtils.getResourceIdArrays(context, stickerIds)
        val stickerDrawableArray: IntArray =
            ResourceUtils.getResourceIdArrays(context, stickerDrawables)
        val stickerDescriptionArray: IntArray =
            ResourceUtils.getResourceIdArrays(context, stickerDescription)
        val len = min(min(stickerIdArray.size, stickerDrawableArray.size), stickerDescriptionArray.size)

        for (i in 0 until len) {
            imageViewDatas.add(
                ImageViewData(
                    stickerIdArray[i],
                    true,
                    true,
                    false,
                    stickerDrawableArray[i],
                    stickerDescriptionArray[i],
                ),
            )
        }
        return imageViewDatas
    }

    @JvmStatic
    fun initTextAdapterData(
        context: Context?,
        stickerIds: Int,
        stickerDrawables: Int,
    ): ArrayList<TextViewData> {
        // Builds text items from the paired arrays. The i-th entry of the stickerDrawables array
        // is passed in the seventh constructor position.
        val imageViewDatas = ArrayList<TextViewData>()
        val stickerIdArray: IntArray = ResourceUtils.getResourceIdArrays(context, stickerIds)
        val stickerDrawableArray: IntArray =
            ResourceUtils.getResourceIdArrays(context, stickerDrawables)
        val len = min(stickerIdArray.size, stickerDrawableArray.size)

        for (i in 0 until len) {
            imageViewDatas.add(TextViewData(stickerIdArray[i], true, true, false, 0, null, stickerDrawableArray[i], -1, null))
        }
        return imageViewDatas
    }

    /**
     * Builds selectable, unselected, enabled menu items. Each one takes the i-th entry of the
     * three arrays, and the length is the shortest of the three.
     */
    @JvmStatic
    fun initEditorMenuAdapterData(
        context: Context?,
        stickerIds: Int,
        openIcons: Int,
        closeIcons: Int,
    ): ArrayList<EditorMenuItemViewData> {
        val editorMenuItemViewDatas = ArrayList<EditorMenuItemViewData>()
        val stickerArray: IntArray = ResourceUtils.getResourceIdArrays(context, stickerIds)
        val openIconArray: IntArray = ResourceUtils.getResourceIdArrays(context, openIcons)
        val closeIconArray: IntArray = ResourceUtils.getResourceIdArrays(context, closeIcons)
        val len = min(min(stickerArray.size, openIconArray.size), closeIconArray.size)
        for (i in 0 until len) {
            editorMenuItemViewDatas.add(
                EditorMenuItemViewData(
                    stickerArray[i],
                    isEnable = true,
                    isSelectable = true,
                    isSelected = false,
                    iconResId = openIconArray[i],
                    textId = closeIconArray[i],
                ),
            )
        }

        return editorMenuItemViewDatas
    }

    /**
     * A marks id of 0 means there is no marks array, and every item's itemId is 0. When marks are
     * given, that array needs at least len entries, because get(i) is called for every index.
     * Unlike the other overloads, these items are not selectable.
     */
    @JvmStatic
    fun initEditorMenuAdapterData(
        context: Context?,
        stickerIds: Int,
        drawables: Int,
        descriptions: Int,
        marks: Int,
    ): ArrayList<EditorMenuItemViewData> {
        val editorMenuItemViewDatas = ArrayList<EditorMenuItemViewData>()
        val stickerArray: IntArray = ResourceUtils.getResourceIdArrays(context, stickerIds)
        val drawablesArray: IntArray = ResourceUtils.getResourceIdArrays(context, drawables)
        val descriptionsArray: IntArray =
            ResourceUtils.getResourceIdArrays(context, descriptions)
        // Mark values are read with getIntArrays rather than getResourceIdArrays, because they are
        // plain integers and not resource ids.
        val marksArray: IntArray? = if (marks != 0) {
            ResourceUtils.getIntArrays(context, marks)
        } else {
            null
        }
        val len = min(min(stickerArray.size, drawablesArray.size), descriptionsArray.size)
        for (i in 0 until len) {
            val mark: Int = marksArray?.get(i) ?: 0
            editorMenuItemViewDatas.add(
                EditorMenuItemViewData(
                    stickerArray[i],
                    isEnable = true,
                    isSelectable = false,
                    isSelected = false,
                    iconResId = drawablesArray[i],
                    textId = descriptionsArray[i],
                    itemId = mark,
                ),
            )
        }

        return editorMenuItemViewDatas
    }

    /**
     * Takes resource ids directly, with no Context. Items get no separate icon (iconResId 0), and
     * the first id is passed as the item's leading value.
     */
    @JvmStatic
    fun initEditorMenuAdapterData(
        idArray: List<Int>,
        textArray: List<Int>,
    ): ArrayList<EditorMenuItemViewData> {
        val editorMenuItemViewDatas = ArrayList<EditorMenuItemViewData>()
        val len = min(idArray.size, textArray.size)
        for (i in 0 until len) {
            val drawableId = idArray[i]
            val stringResId = textArray[i]
            editorMenuItemViewDatas.add(
                EditorMenuItemViewData(
                    drawableId,
                    isEnable = true,
                    isSelectable = true,
                    isSelected = false,
                    iconResId = 0,
                    textId = stringResId,
                ),
            )
        }

        return editorMenuItemViewDatas
    }

    /**
     * Same as the two-list overload, but iconArray supplies iconResId. The length is the shortest
     * of the three lists.
     */
    @JvmStatic
    fun initEditorMenuAdapterData(
        idArray: List<Int>,
        iconArray: List<Int>,
        textArray: List<Int>,
    ): ArrayList<EditorMenuItemViewData> {
        val editorMenuItemViewDatas = ArrayList<EditorMenuItemViewData>()
        val len = min(min(idArray.size, iconArray.size), textArray.size)
        for (i in 0 until len) {
            val drawableId = idArray[i]
            val selectedDrawableId = iconArray[i]
            val stringResId = textArray[i]
            editorMenuItemViewDatas.add(
                EditorMenuItemViewData(
                    drawableId,
                    isEnable = true,
                    isSelectable = true,
                    isSelected = false,
                    iconResId = selectedDrawableId,
                    textId = stringResId,
                ),
            )
        }

        return editorMenuItemViewDatas
    }

    /**
     * Landscape editor layouts scroll their lists vertically, and every other form scrolls them
     * horizontally.
     */
    @JvmStatic
    fun getListOrientation(config: AppUiResponder.AppUiConfig): Int {
        return if (isEditorLandscape(config)) {
            RecyclerView.VERTICAL
        } else {
            RecyclerView.HORIZONTAL
        }
    }

    /**
     * A null config counts as not landscape. Only STANDARD_LANDSCAPE and TABLET_LANDSCAPE count as
     * landscape.
     */
    @JvmStatic
    fun isEditorLandscape(uiConfig: AppUiResponder.AppUiConfig?): Boolean {
        uiConfig ?: return false
        val sizeForm = WindowSizeForm.getSizeForm(uiConfig)
        return sizeForm == WindowSizeForm.STANDARD_LANDSCAPE || sizeForm == WindowSizeForm.TABLET_LANDSCAPE
    }

    /**
     * A null config counts as not multi-window. MULTI_WINDOW and MICRO_SIZE both count as
     * multi-window.
     */
    @JvmStatic
    fun isEnterMultiWindow(uiConfig: AppUiResponder.AppUiConfig?): Boolean {
        uiConfig ?: return false
        val sizeForm = WindowSizeForm.getSizeForm(uiConfig)
        return sizeForm == WindowSizeForm.MULTI_WINDOW || sizeForm == WindowSizeForm.MICRO_SIZE
    }

    @JvmStatic
    fun getAnimAlpha(fraction: Float, a: Int): Int {
        val alpha = ((MAX_ALPHA_VALUE - a) * fraction + a).toInt()
        return alpha.coerceAtLeast(MIN_ALPHA_VALUE).coerceAtMost(MAX_ALPHA_VALUE)
    }

    @JvmStatic
    fun getAnimAlphaColor(fraction: Float, color: Int): Int {
        val r = Color.red(color).coerceAtMost(255)
        val g = Color.green(color).coerceAtMost(255)
        val b = Color.blue(color).coerceAtMost(255)
        val alphaColor = getAnimAlpha(fraction, Color.alpha(color))
        return Color.argb(alphaColor, r, g, b)
    }

    /**
     * 调整 EdgeView 的宽度
     */
    fun adjustEdgeViewWidth(
        naviBarController: INaviBarController,
        leftEdge: View,
        rightEdge: View,
        editorMenuBar: View? = null,
        sizeForm: WindowSizeForm,
    ): Pair<Int, Int> {
        // Standard landscape and standard middle portrait use the default safe-edge width. Every
        // other form uses the tablet width.
        val defaultWidth = when (sizeForm) {
            WindowSizeForm.STANDARD_LANDSCAPE, WindowSizeForm.STANDARD_PORTRAIT_MIDDLE -> safeEdgeWidthDefaultLandscape
            else -> safeEdgeWidthTableLandscape
        }
        // Each edge is at least as wide as the navigation bar on its side, so content never sits
        // under it.
        val landscapeWidthLeft = max(defaultWidth, naviBarController.leftNaviBarHeight(false))
        val landscapeWidthRight = max(defaultWidth, naviBarController.rightNaviBarHeight(false))
        // Reassigning layoutParams after editing them makes the view apply the new width. Changing
        // the width field alone would not request a new layout.
        leftEdge.layoutParams.apply { width = landscapeWidthLeft }.let {
            leftEdge.layoutParams = it
        }
        rightEdge.layoutParams.apply { width = landscapeWidthRight }.let {
            rightEdge.layoutParams = it
        }

        // The optional menu bar is given the right edge's width, so both stay aligned on that
        // side.
        editorMenuBar?.let {
            it.layoutParams.apply { width = landscapeWidthRight }.let { params ->
                it.layoutParams = params
            }
        }

        // Returns the applied left and right widths so callers can use the same values without
        // measuring the views again.
        return Pair(landscapeWidthLeft, landscapeWidthRight)
    }
}
