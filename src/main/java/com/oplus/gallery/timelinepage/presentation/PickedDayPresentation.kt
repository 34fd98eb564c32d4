/*
 * Draws the by-day picked timeline page: the base class draws slots, and this class then draws the
 * "N more" remain text, a top mask and per-node title decorations. Outside select mode each title
 * floats under the toolbar and fades as the next title approaches; in select mode titles stay at
 * offset 0. A selection-mode change prepares exit and enter animators on the fade animation, and
 * drawHoverDecorations reads those animators instead of computing offsets while they run. The
 * decoration drawer is created in onInit and gets its permanent place from an IO coroutine. A
 * nested accessibility helper exposes titles, slots and remain buttons as virtual items.
 */
package com.oplus.gallery.timelinepage.presentation

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.permission.helper.PermissionHelper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.memories.userprofile.UserProfileSettings
import com.oplus.gallery.business_lib.timeline.animation.BaseSwitchAnimation
import com.oplus.gallery.business_lib.timeline.animation.ISwitchAnimation
import com.oplus.gallery.business_lib.timeline.diff.DecorationAdapter
import com.oplus.gallery.business_lib.timeline.diff.ElementAdapter
import com.oplus.gallery.business_lib.timeline.diff.ItemAdapter
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.business_lib.timeline.presentation.BaseSlotPresentation
import com.oplus.gallery.business_lib.timeline.view.VirtualItem
import com.oplus.gallery.business_lib.timeline.view.VirtualViewIndexSpec
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode
import com.oplus.gallery.timelinepage.animation.DecorationFadeAnimation
import com.oplus.gallery.timelinepage.animation.PickedAndMyPhotoSwitchAnimation
import com.oplus.gallery.timelinepage.animation.PickedYMAndPickedDaySwitchAnimation
import com.oplus.gallery.timelinepage.animation.SlotFadeAnimation
import com.oplus.gallery.timelinepage.drawer.PickedDayDecorationDrawer
import com.oplus.gallery.timelinepage.drawer.PickedDaySlotDrawer
import com.oplus.gallery.timelinepage.layouter.PickedDayLayouter
import com.oplus.gallery.timelinepage.layouter.PickedDayNodeDecoration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 「按日」精选页面的 [BasePresentation] 具体实现, 负责绘制插槽、悬停的日期标题、「还有 N 张」文本以及顶部遮罩。
 *
 * @param layoutConfig 用于配置页面的布局参数和样式信息。
 * @param coroutineScope 页面使用的协程对象。
 */
@SuppressLint("UseCompatLoadingForDrawables")
class PickedDayPresentation(
    layoutConfig: LayoutConfig,
    coroutineScope: CoroutineScope
) : BaseSlotPresentation<PickedDayLayouter, PickedDaySlotDrawer>(layoutConfig, coroutineScope) {

    /**
     * Appending the layout type keeps log lines from different instances apart.
     */
    override val tag = "TIMELINE.PickedDayPresentation#${layoutConfig.type}"

    /**
     * 是否启用快速滚动条消息。
     */
    override fun isEnableFastScrollerMessage() = true

    /**
     * 标题的展示模式, 决定 [PickedDayNodeDecoration.titleOffsetY] 的计算方式。
     */
    enum class TitleDisplayMode {
        /**
         * 悬停展示模式。
         */
        HOVER_MODE,

        /**
         * 正常展示模式。
         */
        NORMAL_MODE
    }

    /**
     * 绘制在顶部的背景遮罩。
     */
    private val maskDrawable: Drawable by lazy {
        // mutate() gives this drawable its own state, so the alpha set in drawMask does not change
        // other drawables loaded from the same resource; the !! throws if the resource cannot be
        // loaded.
        ContextCompat.getDrawable(timelineView.context, R.drawable.base_album_top_mask_repeat)!!.mutate()
    }

    /**
     * 与下一个标题的距离不大于此值时, 当前悬停标题完全透明。
     */
    private val minSpaceFromNextTitle by lazy {
        // Lower bound of the linear fade used by computeTitleAlpha.
        timelineView.context.resources.getDimensionPixelSize(R.dimen.base_picked_day_min_space_from_next_title)
    }

    /**
     * 与下一个标题的距离不小于此值时, 当前悬停标题完全不透明。
     */
    private val maxSpaceFromNextTitle by lazy {
        // Upper bound of that fade; the distance between the two bounds is the divisor in
        // computeTitleAlpha.
        timelineView.context.resources.getDimensionPixelSize(R.dimen.base_picked_day_max_space_from_next_title)
    }

    /**
     * 标题渐显渐隐动画。
     */
    private val fadeAnimation by lazy { DecorationFadeAnimation(timelineView) }

    /**
     * 找不到下一个标题时使用的空矩形。
     */
    private val emptyRect = Rect()

    /**
     * 特化的时间轴装饰绘制工具。
     *
     * > 在 [onInit] 中创建, 并在 IO 协程中设置常驻地信息。
     */
    protected lateinit var decorationDrawer: PickedDayDecorationDrawer

    /**
     * super.onInit() runs first, then the accessibility helper and the decoration drawer are set
     * up; the drawer is added to stateChangeObservers so it gets state changes the same way the
     * slot drawer does.
     */
    override fun onInit() {
        super.onInit()
        accessibilityExplorer = PickedDayAccessibilityTouchHelper()
        decorationDrawer = PickedDayDecorationDrawer(timelineView.context, layoutConfig).also { observer ->
            stateChangeObservers.add(observer)
            // The permanent place is read off the calling thread, so curPermanent stays unassigned
            // until this coroutine finishes and early frames draw without it.
            coroutineScope.launch(Dispatchers.IO) {
                // When permission is unavailable the settings are not read and null is assigned.
                val permanent = if (PermissionHelper.isPermissionUnavailable()) {
                    GLog.d(tag, "getPermanent, permission unavailable.")
                    null
                } else {
                    UserProfileSettings.getPermanent(timelineView.context).also {
                        // A null or empty result is only logged; it is still assigned to the
                        // drawer.
                        if (it == null || it.isEmpty()) GLog.e(tag, "getPermanent, There is no permanent place.")
                    }
                }
                observer.curPermanent = permanent
            }
        }
    }

    /**
     * 绘制各节点的标题装饰, 非选择模式下标题悬停在工具栏下方, 动画期间使用渐显渐隐动画的偏移和透明度。
     *
     * @param canvas 提供绘制图形所需的画布。
     */
    private fun drawHoverDecorations(canvas: Canvas) {
        // Each decoration holder is drawn independently; skipped holders and holders without data
        // or of another decoration type draw nothing.
        decorationAdapter.holders().forEach { holder ->
            if (decorationAdapter.skipDraw(holder)) {
                return@forEach
            }
            val (node, decoration) = holder.data ?: return@forEach
            if (decoration !is PickedDayNodeDecoration) return@forEach
            // 按当前滚动位置偏移节点矩形
            decoration.nodeRect.set(holder.rect)
            // Converts the holder rect into view coordinates by removing the layouter's scroll
            // position.
            decoration.nodeRect.offset(0, -layouter.scrollPosition())
            // 动画期间覆盖 [PickedDayNodeDecoration.titleOffsetY]
            val animDecoration = decoration.index
            // Animators are keyed by time node index, so only the node chosen in
            // onSelectionModeChange takes this branch.
            val isAnimating = fadeAnimation.isAnimating(animDecoration)
            if (isAnimating) {
                // While animating, the same decoration can be drawn twice in one frame. For
                // example, on entering select mode the floating title fades out at its old offset
                // while the normal title fades in at offset 0.
                fadeAnimation.fadeOutAnimators[animDecoration]?.let { (startOffsetY, animator) ->
                    decoration.titleOffsetY = startOffsetY
                    decoration.titleAlpha = animator.animatedValue as Float
                    decorationDrawer.draw(canvas, node, decoration, holder.alpha)
                }
                fadeAnimation.fadeInAnimators[animDecoration]?.let { (startOffsetY, animator) ->
                    decoration.titleOffsetY = startOffsetY
                    decoration.titleAlpha = animator.animatedValue as Float
                    decorationDrawer.draw(canvas, node, decoration, holder.alpha)
                }
                // Animated nodes skip the floating and alpha computation below.
                return@forEach
            }
            // 正常绘制
            val parseOfHoverState =
                if (isSelectMode(selectModeSpec)) {
                    TitleDisplayMode.NORMAL_MODE
                } else {
                    TitleDisplayMode.HOVER_MODE
                }
            when (parseOfHoverState) {
                TitleDisplayMode.HOVER_MODE -> {
                    // Floating mode pins the title under the toolbar, and computeFloatingOffset
                    // returns 0 once the node top is below that point.
                    decoration.titleOffsetY = computeFloatingOffset(decoration.nodeRect.top, decoration)
                    // 当前标题的悬停位置在被下一个标题影响情况下有可能需要透明处理
                    val nextNodeIndex = decoration.index + 1
                    // The next node is looked up only among the current holders; when it has no
                    // holder, nextHolder is null.
                    val nextHolder = decorationAdapter.holders().find { it.startIndex == nextNodeIndex }
                    // 同时更新下一个标题的悬停偏移
                    nextHolder?.data?.second?.let {
                        if (it is PickedDayNodeDecoration) {
                            tmpRect.set(nextHolder.rect)
                            tmpRect.offset(0, -layouter.scrollPosition())
                            val offsetY = computeFloatingOffset(tmpRect.top, it)
                            it.titleOffsetY = offsetY
                        }
                    }
                    val nextDecoration =
                        nextHolder?.data?.second as? PickedDayNodeDecoration
                    val currentTitleRect = holder.rect
                    // An empty rect makes computeTitleAlpha ask the layouter for the next node's
                    // rect instead.
                    val nextTitleRect = nextHolder?.rect ?: emptyRect
                    decoration.titleAlpha = computeTitleAlpha(
                        currentDecoration = decoration,
                        nextDecoration = nextDecoration,
                        currentTitleRect = currentTitleRect,
                        nextTitleRect = nextTitleRect
                    )
                }

                // In select mode titles sit at their laid-out position with no floating offset.
                TitleDisplayMode.NORMAL_MODE ->
                    decoration.titleOffsetY = 0
            }
            // While isAnimating() reports true, the decoration is flagged dirty before it is
            // drawn.
            if (isAnimating()) {
                decoration.isDirty = true
            }
            decorationDrawer.draw(canvas, node, decoration, holder.alpha)
        }
    }

    /**
     * 计算标题悬停在工具栏下方所需的偏移量。
     *
     * @param visibleStartY 节点的起始坐标。
     * @param decoration 当前计算的节点装饰。
     *
     * @return 返回标题悬停偏移量, 不小于 0。
     */
    private fun computeFloatingOffset(visibleStartY: Int, decoration: PickedDayNodeDecoration): Int {
        // Example: visibleStartY 100, scrollY 0 and title centerY 20 give a currentTitleY of 120;
        // with floatingTitleOffset 10 and a toolbar centerY of 200 the offset is 10 + 200 - 120 =
        // 90. A title already below that line gets a negative offset, which becomes 0.
        val currentTitleY = visibleStartY - timelineView.scrollY + decoration.titleContentRect.centerY()
        val floatingY = decoration.config.extraInfo.getInt("floatingTitleOffset")
        val offset = floatingY + toolbarRect.centerY() - currentTitleY
        return offset.coerceAtLeast(0)
    }

    /**
     * 根据与下一个标题的距离计算当前标题的透明度。
     *
     * @param currentDecoration 当前需要处理的装饰信息。
     * @param nextDecoration 下一个相邻节点的装饰信息，可能为空。
     * @param currentTitleRect 当前节点的矩形，为空时由布局器计算。
     * @param nextTitleRect 下一个相邻节点的矩形，为空时由布局器计算。
     *
     * @return 返回标题透明度, 范围为 `0f` 到 `1f`。
     */
    private fun computeTitleAlpha(
        currentDecoration: PickedDayNodeDecoration,
        nextDecoration: PickedDayNodeDecoration? = null,
        currentTitleRect: Rect = Rect(),
        nextTitleRect: Rect = Rect()
    ): Float {
        // With no next decoration from the caller or the layouter, as for the last node, the title
        // stays fully opaque.
        val next = nextDecoration ?: (layouter.decorationOfTimeNode(
            currentDecoration.index + 1
        ) as PickedDayNodeDecoration?) ?: return 1f
        // Bottom of the current title in node coordinates, including its floating offset; tmpRect
        // is shared, so the two run blocks must finish one after the other.
        val currentTitleY = run {
            tmpRect.set(currentTitleRect)
            // An empty rect means the caller had none, so the layouter fills in the node rect.
            if (tmpRect.isEmpty) {
                layouter.rectOfTimeNode(currentDecoration.index, tmpRect)
            }
            tmpRect.top + currentDecoration.titleContentRect.bottom + currentDecoration.titleOffsetY
        }
        val nextTitleY = run {
            tmpRect.set(nextTitleRect)
            if (tmpRect.isEmpty) {
                layouter.rectOfTimeNode(currentDecoration.index + 1, tmpRect)
            }
            tmpRect.top + next.titleContentRect.top + next.titleOffsetY
        }
        // Example: min 20, max 60 and a gap of 50 between the titles give titleSpace 30, so alpha
        // is 30 / 40 = 0.75. A gap of 20 or less gives 0, and a gap of 60 or more gives 1.
        val titleSpace = nextTitleY - currentTitleY - minSpaceFromNextTitle
        val result = titleSpace.toFloat() / (maxSpaceFromNextTitle - minSpaceFromNextTitle)
        return result.coerceAtMost(1f).coerceAtLeast(0f)
    }

    /**
     * 绘制各节点的「还有 N 张」文本。
     *
     * @param canvas 提供绘图所需的画布。
     */
    private fun drawRemains(canvas: Canvas) {
        // Nodes are filtered the same way as in drawHoverDecorations; nodeRect is recomputed here
        // because drawRemains can run before that method in a frame.
        decorationAdapter.holders().forEach { holder ->
            if (decorationAdapter.skipDraw(holder)) {
                return@forEach
            }
            val (node, decoration) = holder.data ?: return@forEach
            if (decoration !is PickedDayNodeDecoration) return@forEach
            decoration.nodeRect.set(holder.rect)
            decoration.nodeRect.offset(0, -layouter.scrollPosition())
            // Measuring first ensures drawRemain has text measurements for the node.
            decorationDrawer.measureIfNeed(node, decoration)
            decorationDrawer.drawRemain(canvas, node, decoration, holder.alpha)
        }
    }

    /**
     * 在可视区顶部绘制遮罩。
     *
     * @param canvas 提供绘图的画布实例。
     * @param alpha 指定遮罩图像的透明度。
     */
    private fun drawMask(canvas: Canvas, alpha: Float) {
        canvas.save()
        // Translating by scrollY pins the mask to the top of the visible area while the canvas
        // content is scrolled; save and restore undo the translation.
        canvas.translate(0f, timelineView.scrollY.toFloat())
        tmpRect.left = 0
        tmpRect.top = 0
        tmpRect.right = timelineView.width
        tmpRect.bottom = maskDrawable.intrinsicHeight
        maskDrawable.bounds = tmpRect
        // The 0..1 alpha is scaled to the drawable's 0..255 range, so 1f gives 255 and 0f hides
        // the mask.
        maskDrawable.alpha = (alpha * 255).toInt()
        maskDrawable.draw(canvas)
        canvas.restore()
    }

    /**
     * 初始化适配项适配器和装饰适配器。
     */
    override fun initAdapter() {
        // Both adapters share the layouter and read timelineInfo through a function reference, so
        // they always see the current value.
        itemAdapter = ItemAdapter(timelineView, revertLayoutDirection, layouter, ::timelineInfo)
        decorationAdapter =
            DecorationAdapter(timelineView, revertLayoutDirection, layouter, ::timelineInfo)
        // The list follows an item offset only while its end is not visible: the last item in
        // positive order, or item 0 in reverse order.
        itemAdapter.offsetCallback = { offset ->
            // 列表末端不可见时才随偏移滚动列表, 需要处理正向排列和逆向排列的情况
            if ((ApiDmManager.getSettingDM().isPositiveOrder() &&
                    !layouter.visibleItemRange().contains(layouter.allItemSize() - 1)) ||
                (!ApiDmManager.getSettingDM().isPositiveOrder() &&
                    !layouter.visibleItemRange().contains(0))
            ) {
                // Holder updates are suppressed while the holders are shifted by hand, then
                // enabled again.
                itemAdapter.ignoreUpdateHolders = true
                decorationAdapter.ignoreUpdateHolders = true
                // The holders move by the amount scrollBy returns, not the requested offset, so
                // they stay in step with the layouter.
                val realOffset = layouter.scrollBy(offset)
                itemAdapter.offsetHolders(realOffset)
                decorationAdapter.offsetHolders(realOffset)
                itemAdapter.ignoreUpdateHolders = false
                decorationAdapter.ignoreUpdateHolders = false
            }
        }
        // Item animation start and finish are forwarded to elementAnimationListener, if one is
        // set.
        itemAdapter.animationListener = (object : ElementAdapter.OnAnimationListener {
            override fun onStart() {
                elementAnimationListener?.onStart()
            }

            override fun onFinish() {
                elementAnimationListener?.onFinish()
            }
        })
    }

    /**
     * [PickedDayPresentation] 的布局方向不支持翻转, 设置时只输出日志。
     */
    override var revertLayoutDirection: Boolean
        get() = false
        set(value) {
            // The getter always returns false and the assigned value is discarded, so the
            // accessibility helper walks its ranges in natural order.
            GLog.w(tag, "setRevertLayoutDirection. PickedDayPresentation don't support revertLayoutDirection, skip.")
        }

    /**
     * 更新布局配置。
     *
     * > [PickedDayPresentation] 会清空排版器配置。
     *
     * @param config 新的布局配置。
     */
    override fun updateLayoutConfig(config: LayoutConfig) {
        super.updateLayoutConfig(config)
        // The typesetting config is cleared after the base class applies the new config.
        layouter.typesettingConfig = null
    }

    /**
     * 支持选择。
     *
     * @return 始终返回 `true`。
     */
    override fun supportSelection(): Boolean {
        return true
    }

    /**
     * 支持差异更新。
     *
     * @return 始终返回 `true`。
     */
    override fun supportDiff(): Boolean {
        return true
    }

    /**
     * 创建并返回一个「按日」精选插槽绘制工具。
     *
     * @return 返回创建的「按日」精选插槽绘制工具实例。
     */
    override fun onCreateSlotDrawer(): PickedDaySlotDrawer {
        // Like the decoration drawer, the slot drawer is registered to receive state changes.
        return PickedDaySlotDrawer(timelineView.context).also {
            stateChangeObservers.add(it)
        }
    }

    /**
     * 创建并返回「按日」精选页面的布局器。
     *
     * @return [PickedDayLayouter] 的实例。
     */
    override fun onCreateLayouter(): PickedDayLayouter {
        return PickedDayLayouter(layoutConfig, null, coroutineScope)
    }

    /**
     * 绘制插槽、装饰和遮罩, 悬停模式下标题绘制在遮罩之上。
     *
     * @param canvas 提供绘图所需的画布。
     */
    override fun onDraw(canvas: Canvas) {
        // Slots are drawn first. In floating mode the titles come after the mask so they stay
        // visible above it; in select mode the titles are drawn first and the mask covers them.
        onDrawSlot(canvas)
        val displayMode = if (isSelectMode(selectModeSpec)) {
            TitleDisplayMode.NORMAL_MODE
        } else {
            TitleDisplayMode.HOVER_MODE
        }
        if (displayMode == TitleDisplayMode.HOVER_MODE) {
            drawRemains(canvas)
            drawMask(canvas, 1F)
            drawHoverDecorations(canvas)
        } else {
            drawHoverDecorations(canvas)
            drawRemains(canvas)
            drawMask(canvas, 1F)
        }
    }

    /**
     * 切换动画期间绘制插槽动画、遮罩和时间装饰。
     *
     * @param canvas 用于绘制动画的画布。
     */
    override fun onDrawWhenSwitching(canvas: Canvas) {
        // The cast throws if the current switch animation is not a BaseSwitchAnimation.
        val switchAnimation = switchAnimation as BaseSwitchAnimation<*, *>
        // 插槽图片
        drawSlotAnimation(canvas)
        // The mask is hidden on the side being switched from and fully opaque on the side being
        // switched to.
        drawMask(
            canvas, if (switchAnimation.isFrom) 0f else 1f
        )
        // 时间装饰
        switchAnimation.nodeAnimators().forEach { (indexOfTimeNode, animator) ->
            val timeNode = timelineInfo.getTimeNode(indexOfTimeNode) ?: return@forEach
            (animator.nodeDecoration as? PickedDayNodeDecoration)?.let {
                // The offset follows the animator's current rect, and alpha uses the default empty
                // rects, so the layouter supplies both node positions.
                val parseOfOffsetY = computeFloatingOffset(animator.currentRect.top.toInt(), it)
                it.titleOffsetY = parseOfOffsetY
                it.titleAlpha = computeTitleAlpha(currentDecoration = it)
                // The title background stays hidden on the from side and follows the animator's
                // alpha otherwise.
                it.backgroundAlpha = if (switchAnimation.isFrom) 0f else animator.alpha
            }
            decorationDrawer.apply {
                draw(canvas, timeNode, animator)
                drawRemain(canvas, timeNode, animator)
            }
        }
    }

    /**
     * 当前页面在前台时。
     */
    override fun onForeground() {
        super.onForeground()
        // On returning to the foreground, the time titles are refreshed if the base class decides
        // they need it.
        refreshTimeTitleIfNeed()
    }

    /**
     * 选择模式变化时, 为当前悬停的时间节点标题准备并启动渐显渐隐动画。
     */
    override fun onSelectionModeChange() {
        val isSelectMode = isSelectMode(selectModeSpec)
        // The probe point lies under the toolbar centre, so it finds the slot whose node title is
        // floating there.
        val findResult = layouter.findVisibleItemUnder(
            layouter.slotWidth() / 2, toolbarRect.centerY()
        )
        // The cast throws if the second element of the find result is not an Int.
        val indexOfSlot = findResult.second as Int
        val indexOfTimeNode = layouter.nodeIndexOfItem(indexOfSlot)
        val decoration = layouter.decorationOfTimeNode(indexOfTimeNode) as PickedDayNodeDecoration?
        if (decoration != null) {
            layouter.rectOfTimeNode(indexOfTimeNode, tmpRect, true)
            decoration.titleOffsetY = computeFloatingOffset(tmpRect.top, decoration)
            // Called with only the decoration, so both rects come from the layouter.
            val titleAlpha = computeTitleAlpha(decoration)
            // Reset clears earlier animators before the new exit and enter pairs are prepared.
            fadeAnimation.reset()
            if (isSelectMode) {
                // 进入选择模式: 悬停标题消失, 正常标题出现
                fadeAnimation.prepareDecorationExit(indexOfTimeNode, decoration.titleOffsetY, titleAlpha)
                fadeAnimation.prepareDecorationEnter(indexOfTimeNode, 0, 1f)
            } else {
                // 退出选择模式: 正常标题消失, 悬停标题出现
                fadeAnimation.prepareDecorationExit(indexOfTimeNode, 0, 1f)
                fadeAnimation.prepareDecorationEnter(indexOfTimeNode, decoration.titleOffsetY, titleAlpha)
            }
            // Nothing starts when the node under the toolbar has no decoration.
            fadeAnimation.start()
        }
    }

    /**
     * 根据 [target] 的类型创建页面切换动画:
     * - 任一索引为 `-1` 时使用 [SlotFadeAnimation]。
     * - 「精选年」「精选月」使用 [PickedYMAndPickedDaySwitchAnimation]。
     * - 「年」「月」「日」使用 [PickedAndMyPhotoSwitchAnimation]。
     * - 其他情况使用 [SlotFadeAnimation]。
     *
     * @param target 切换的另一端页面。
     * @param selectedIndexWithTo 目标位置的数据索引。
     * @param selectedIndexWithFrom 起始位置的数据索引。
     */
    override fun onSwitchAnimationCreate(
        target: BasePresentation<*>,
        selectedIndexWithTo: Int,
        selectedIndexWithFrom: Int
    ): ISwitchAnimation = if (selectedIndexWithTo == -1 ||
        selectedIndexWithFrom == -1
    ) {
        // A missing index on either side falls back to a plain slot fade.
        SlotFadeAnimation(layouter, target.layouter)
    } else when (target.type) {
        "PICKED_YEAR", "PICKED_MONTH" -> {
            PickedYMAndPickedDaySwitchAnimation(
                this, target, true
            )
        }

        "YEAR", "MONTH", "DAY", "DAY_M" -> {
            // This presentation is passed as the from side.
            PickedAndMyPhotoSwitchAnimation(this, target,
                isFrom = true)
        }

        else -> {
            SlotFadeAnimation(layouter, target.layouter)
        }
    }

    /**
     * Lists the virtual items of visible nodes in this order: title, subtitle, visible slots, then
     * the remain button.
     */
    inner class PickedDayAccessibilityTouchHelper : SlotAccessibilityTouchHelper() {
        override fun getVisibleVirtualItems(): List<VirtualItem> {
            val nodeRange = if (revertLayoutDirection) {
                layouter.visibleNodeRange().reversed()
            } else {
                layouter.visibleNodeRange()
            }
            return ArrayList<VirtualItem>().apply {
                nodeRange.forEach { nodeIndex ->
                    generateVirtualItemIfNeed(nodeIndex, -1, "elementTitle")?.let { add(it) }
                    generateVirtualItemIfNeed(nodeIndex, -1, "elementSubTitle")?.let { add(it) }
                    val itemRange = if (revertLayoutDirection) {
                        layouter.itemRangeOfNode(nodeIndex).reversed()
                    } else {
                        layouter.itemRangeOfNode(nodeIndex)
                    }
                    itemRange.forEach { innerIndex ->
                        if (innerIndex in layouter.visibleItemRange()) {
                            generateVirtualItemIfNeed(nodeIndex, innerIndex, "elementSlotItem")?.let { add(it) }
                        }
                    }
                    // The remain button is listed only outside select mode and when the node has
                    // remaining items.
                    if (!isSelectMode(selectModeSpec) && timelineInfo.getTimeNode(nodeIndex)?.let { it.remainCount > 0 } == true) {
                        generateVirtualItemIfNeed(nodeIndex, -1, "elementRemainButton")?.let { add(it) }
                    }
                }
            }
        }

        override fun fillProperties(item: VirtualItem) {
            when (item.elementType) {
                "elementTitle" -> {
                    // The description comes from the node's "title" extra; without one the
                    // description is left unchanged.
                    timelineInfo.getTimeNode(item.nodeIndex)?.let { timeNode ->
                        timeNode.extraInfo?.getString("title")?.let {
                            item.description = it
                        }
                    }
                    val decoration = layouter.decorationOfTimeNode(item.nodeIndex)
                    if (decoration != null) {
                        // The title rect is stored relative to its node, so it is shifted by the
                        // node's top from the layouter.
                        item.rect.set(decoration.titleContentRect)
                        layouter.rectOfTimeNode(item.nodeIndex, tmpRect)
                        item.rect.offset(0, tmpRect.top)
                    }
                    // The title passes false here, while the subtitle and remain button use the
                    // default.
                    item.offsetAndAddAction(false)
                }

                "elementSubTitle" -> {
                    timelineInfo.getTimeNode(item.nodeIndex)?.let { timeNode ->
                        timeNode.extraInfo?.getString("subTitle")?.let {
                            item.description = it
                        }
                    }
                    val decoration = layouter.decorationOfTimeNode(item.nodeIndex)
                    if (decoration != null) {
                        // The subtitle is placed the same way as the title, using
                        // subTitleContentRect.
                        item.rect.set(decoration.subTitleContentRect)
                        layouter.rectOfTimeNode(item.nodeIndex, tmpRect)
                        item.rect.offset(0, tmpRect.top)
                    }
                    item.offsetAndAddAction()
                }

                "elementRemainButton" -> {
                    timelineInfo.getTimeNode(item.nodeIndex)?.let { timeNode ->
                        if (timeNode.remainCount > 0) {
                            // The description is set only when the node still has remaining items.
                            item.description =
                                timelineView.context.getString(R.string.base_art_show_remain_talkback)
                        }
                    }
                    val decoration = layouter.decorationOfTimeNode(item.nodeIndex) as PickedDayNodeDecoration?
                    if (decoration != null) {
                        layouter.rectOfTimeNode(item.nodeIndex, tmpRect)
                        // The decoration computes the remain rect from the node rect, and it is
                        // then shifted down by the node top.
                        item.rect.set(decoration.getCurrentRemainRect(tmpRect))
                        item.rect.offset(0, tmpRect.top)
                    }
                    item.offsetAndAddAction()
                }

                else -> super.fillProperties(item)
            }
        }

        override fun generateVirtualViewId(indexOfNode: Int, indexOfItem: Int, elementType: String): Int {
            // Subtitle ids are built from the node index and element type alone, ignoring the item
            // index; all other types use the base scheme.
            return if (elementType == "elementSubTitle")
                VirtualViewIndexSpec.makeIndexSpec(indexOfNode, elementType)
            else
                super.generateVirtualViewId(indexOfNode, indexOfItem, elementType)
        }
    }
}
