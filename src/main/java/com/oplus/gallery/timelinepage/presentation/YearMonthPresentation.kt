/*
 * Paints a timeline page whose content is grouped into blocks under time-node decorations, laid
 * out by a BlockLayouter, and reports it to accessibility services. onInit creates a block adapter
 * and a decoration adapter plus their drawers; visible-range callbacks and updateHolders push the
 * layouter's visible ranges into the adapters, and onDraw paints their holders shifted by the
 * scroll position. While a presentation switch runs, onDrawWhenSwitching paints from the switch
 * animation's animators instead. Width changes relayout around an anchor item and offset the
 * holders so the visible content stays in place. An inner touch helper exposes title, location and
 * slot virtual items for each visible node.
 */
package com.oplus.gallery.timelinepage.presentation

import android.graphics.Canvas
import android.graphics.Rect
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper
import com.oplus.aiunit.vision.YearMonthTimelineInfoGetter
import com.oplus.aiunit.vision.DecorationTimelineInfoGetter
import com.oplus.gallery.business_lib.timeline.animation.BaseSwitchAnimation
import com.oplus.gallery.business_lib.timeline.animation.ISwitchAnimation
import com.oplus.gallery.business_lib.timeline.diff.BlockAdapter
import com.oplus.gallery.business_lib.timeline.diff.DecorationAdapter
import com.oplus.gallery.business_lib.timeline.diff.ElementAdapter
import com.oplus.gallery.business_lib.timeline.draw.TimelineDecorationDrawer
import com.oplus.gallery.business_lib.timeline.layout.BlockLayouter
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.business_lib.timeline.layout.OutStateGetter
import com.oplus.gallery.business_lib.timeline.layout.TimelineNodeDecoration
import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.business_lib.timeline.view.PresentationAccessibilityTouchHelper
import com.oplus.gallery.business_lib.timeline.view.VirtualItem
import com.oplus.gallery.business_lib.timeline.view.VirtualViewIndexSpec
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.timelinepage.animation.BlockAnimator
import com.oplus.gallery.timelinepage.animation.BlockFadeAnimation
import com.oplus.gallery.timelinepage.animation.BlockSwitchAnimation
import com.oplus.gallery.timelinepage.animation.OverSwitchAnimation
import com.oplus.gallery.timelinepage.drawer.BlockDrawer
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope

/**
 * The adapters, drawers and accessibility helper stay null until onInit runs, so every use goes
 * through safe calls and does nothing before initialisation.
 */
class YearMonthPresentation(config: LayoutConfig, private val coroutineScope: CoroutineScope) : BasePresentation<BlockLayouter>(config) {
    private var blockAdapter: BlockAdapter? = null
    private var decorationAdapter: DecorationAdapter? = null
    private var decorationDrawer: TimelineDecorationDrawer? = null
    private var blockDrawer: BlockDrawer? = null

    // 记录第一个可见项的索引，宽度变化时以其为锚点调整回原来的位置
    private var firstVisibleIndex = 0

    // 上一次的块切换动画，目标布局相同时复用
    private var blockSwitchAnimation: BlockSwitchAnimation? = null

    /**
     * The layout type is part of the tag, so log lines from presentations of different types can
     * be told apart.
     */
    override val tag = "TIMELINE.BlockPresentation#${layoutConfig.type}"

    override fun isEnableFastScrollerMessage(): Boolean = true

    /**
     * A null adapter counts as not animating, so before onInit this is always false.
     */
    override fun isAnimating(): Boolean =
        blockAdapter?.isAnimating() == true || decorationAdapter?.isAnimating() == true

    /**
     * Changes go to the layouter and both adapters only when the value differs; adapters built
     * later in onInit receive the current value through their constructors instead.
     */
    override var revertLayoutDirection = true
        set(value) {
            if (field != value) {
                field = value
                layouter.revertLayoutDirection = field
                blockAdapter?.revertLayoutDirection = field
                decorationAdapter?.revertLayoutDirection = field
            }
        }

    companion object {}

    /**
     * Adapter animations are cancelled here so they do not keep running in the background;
     * onForeground rebuilds the holders afterwards.
     */
    override fun onBackground() {
        super.onBackground()
        blockAdapter?.cancelAnimations()
        decorationAdapter?.cancelAnimations()
    }

    /**
     * Decorations are drawn before blocks, so blocks paint over them. skipDraw(holder) != false
     * also skips every holder when the adapter is null.
     */
    override fun onDraw(canvas: Canvas) {
        // draw decoration
        decorationAdapter?.holders()?.forEach { holder ->
            if (decorationAdapter?.skipDraw(holder) != false) return@forEach
            val (node, _) = holder.data ?: return@forEach
            // A node without a decoration is skipped; the cast only succeeds when the decoration
            // is a TimelineNodeDecoration.
            val decoration = layouter.decorationOfTimeNode(node.position) as TimelineNodeDecoration? ?: return@forEach
            // Holder rects are in content coordinates; subtracting the scroll position gives view
            // coordinates, e.g. a holder top of 1200 at scroll 1000 is drawn at 200.
            decoration.nodeRect.set(holder.rect)
            decoration.nodeRect.offset(0, -layouter.scrollPosition())
            // While either adapter animates, the decoration is flagged dirty on every frame
            // because its rect changes from one frame to the next.
            if (isAnimating()) {
                decoration.isDirty = true
            }
            decorationDrawer?.draw(canvas, node, decoration, holder.alpha)
        }

        // draw block
        blockAdapter?.holders()?.forEach { holder ->
            if (blockAdapter?.skipDraw(holder) != false) return@forEach
            val data = holder.data ?: return@forEach
            // tmpRect is shared and reused for every holder so no Rect is allocated per frame.
            tmpRect.set(holder.rect)
            tmpRect.offset(0, -layouter.scrollPosition())
            // Only blocks that overlap the view vertically are drawn; with a height of 2000, a
            // rect from -50 to 30 is still drawn, one from -80 to -1 is not.
            if (tmpRect.bottom >= 0 && tmpRect.top <= timelineView.height) {
                blockDrawer?.draw(canvas, data, tmpRect)
            }
        }
    }

    override fun onDrawWhenSwitching(canvas: Canvas) {
        // The current switch animation is assumed to be a BaseSwitchAnimation; node and content
        // animators supply positions and alpha in place of the adapters' holders.
        val animation = switchAnimation as BaseSwitchAnimation<*, *>
        canvas.save()
        animation.nodeAnimators().forEach { (nodeIndex, animator) ->
            val node = timelineInfo.getTimeNode(nodeIndex) ?: return@forEach
            decorationDrawer?.draw(canvas, node, animator)
        }
        animation.contentAnimators().forEach { (blockPosition, animator) ->
            if (animator.alpha < 0.05F) {
                return@forEach
            }
            val block = timelineInfo.getActiveBlock(blockPosition) ?: return@forEach
            // A block is drawn only when its drawable matches the animator's position, so no block
            // is drawn under a key it does not match.
            if (block.blockDrawable.matchIndex(blockPosition)) {
                blockDrawer?.draw(canvas, block, animator as BlockAnimator)
            }
        }
        canvas.restore()
    }

    /**
     * onLayoutVisibleChanged skips holder updates in the background, so the holders are rebuilt
     * from the current ranges before redrawing.
     */
    override fun onForeground() {
        super.onForeground()
        updateHolders()
        timelineView.invalidate()
    }

    override fun onInit() {
        blockAdapter = BlockAdapter(timelineView, revertLayoutDirection, layouter, YearMonthTimelineInfoGetter(this))
        decorationAdapter = DecorationAdapter(timelineView, revertLayoutDirection, layouter, DecorationTimelineInfoGetter(this))
        // Only the block adapter's animation start and finish are forwarded to
        // elementAnimationListener; decoration animations are not reported.
        blockAdapter?.animationListener = (object : ElementAdapter.OnAnimationListener {
            override fun onStart() {
                elementAnimationListener?.onStart()
            }

            override fun onFinish() {
                elementAnimationListener?.onFinish()
            }
        })

        // The decoration drawer is registered as a state-change observer right after it is built.
        decorationDrawer = TimelineDecorationDrawer(timelineView.context, layoutConfig).apply {
            stateChangeObservers.add(this)
        }
        blockDrawer = BlockDrawer(layoutConfig)
        accessibilityExplorer = BlockAccessibilityTouchHelper()
    }

    override fun onLayout(width: Int, height: Int, changed: Boolean) {
        super.onLayout(width, height, changed)
        // Blocks take the full layout width as their content width.
        blockDrawer?.contentWidth = (width)
    }

    override fun onLayoutVisibleChanged(
        type: String,
        nodeRange: IntRange,
        blockRange: IntRange,
        itemRange: IntRange,
        newLayout: Boolean
    ) {
        super.onLayoutVisibleChanged(type, nodeRange, blockRange, itemRange, newLayout)
        // Holders are updated only in the foreground; in the background the range is only logged
        // and onForeground catches up.
        if (isForeground) {
            val extendVisibleBlockRange = blockAdapter?.calculateExtendRange(blockRange) ?: IntRange.EMPTY
            // After a fresh layout the adapters receive the layouter's post-layout scroll offset
            // to shift existing holders; decorations use the node range as both the visible and
            // the extended range.
            if (newLayout) {
                val offset = layouter.scrollOffsetAfterLayout()
                blockAdapter?.updateHoldersAfterLayout(blockRange, extendVisibleBlockRange, offset)
                decorationAdapter?.updateHoldersAfterLayout(nodeRange, nodeRange, offset)
            } else {
                blockAdapter?.updateHolders(blockRange, extendVisibleBlockRange)
                decorationAdapter?.updateHolders(nodeRange, nodeRange)
            }
        }

        GLog.d(tag, "onVisibleRangeChanged. blockRange:$blockRange, newLayout:$newLayout, foreground:$isForeground")
    }

    override fun onSwitchAnimationCreate(target: BasePresentation<*>, fromRow: Int, toRow: Int): ISwitchAnimation {
        val targetLayouter = target.layouter
        // With neither row equal to -100, a block target gets a block switch and any other target
        // a fade; otherwise an OverSwitchAnimation is used.
        return if (fromRow != -100 && toRow != -100) {
            if (targetLayouter is BlockLayouter) {
                // The cached animation is returned as is when it targets the same layouter as the
                // one requested.
                if ((blockSwitchAnimation?.targetLayouter as BlockLayouter?) == targetLayouter) {
                    blockSwitchAnimation!!
                } else {
                    // The cache is set to the current switch animation when it is a
                    // BlockSwitchAnimation and to null otherwise, before a new animation is built.
                    blockSwitchAnimation = switchAnimation as? BlockSwitchAnimation
                    BlockSwitchAnimation(layouter, targetLayouter)
                }
            } else {
                // validLocation is false when either row is -1.
                val validLocation = fromRow != -1 && toRow != -1
                BlockFadeAnimation(layouter, targetLayouter, validLocation)
            }
        } else {
            OverSwitchAnimation(layouter, target.layouter, timelineView.context)
        }
    }

    override fun refreshRTLMode(rtl: Boolean) {
        super.refreshRTLMode(rtl)
        decorationDrawer?.setRTLMode(rtl)
        blockDrawer?.isRTLMode = rtl
    }

    /**
     * Holder ranges are read straight from the layouter here rather than taken from a layout
     * callback; decorations again use the node range for both arguments.
     */
    override fun updateHolders() {
        super.updateHolders()
        val visibleBlockRange = layouter.visibleBlockRange()
        val visibleNodeRange = layouter.visibleNodeRange()
        val extendVisibleBlockRange = blockAdapter?.calculateExtendRange(visibleBlockRange) ?: IntRange.EMPTY
        blockAdapter?.updateHolders(visibleBlockRange, extendVisibleBlockRange)
        decorationAdapter?.updateHolders(visibleNodeRange, visibleNodeRange)
    }

    override fun updateLayoutConfig(config: LayoutConfig) {
        super.updateLayoutConfig(config)
        // A new BlockDrawer is built for the new config, but the content width and RTL mode from
        // the old drawer are carried over so they survive the swap.
        val oldDrawer = blockDrawer
        blockDrawer = BlockDrawer(config).apply {
            oldDrawer?.let {
                contentWidth = it.contentWidth
                isRTLMode = it.isRTLMode
            }
        }
    }

    /**
     * Keeps the anchor item at the same place on screen across a width change: read its top,
     * relayout synchronously around it, read its new top, then scroll and offset the holders by
     * the difference.
     */
    fun updateWidthAndLayout(width: Int, anchorIndex: Int) {
        this.width = width
        blockDrawer?.contentWidth = (width)
        val anchorNodeRect = Rect()
        val oldScrollPosition = layouter.scrollPosition()
        layouter.rectOfItem(anchorIndex, anchorNodeRect, true)
        val anchorItemOldY = anchorNodeRect.top
        layouter.layoutSync(width, timelineView.height, false, anchorIndex = anchorIndex)
        layouter.rectOfItem(anchorIndex, anchorNodeRect)
        val anchorItemNewY = anchorNodeRect.top
        // Example: old anchor top 3000, new top 2400, old scroll 2800 gives scrollDx -600 and
        // holderOffset -600 - 2800 = -3400, and the layouter scrolls to -600.
        val scrollDx = anchorItemNewY - anchorItemOldY
        val holderOffset = scrollDx - oldScrollPosition
        layouter.scrollTo(anchorItemNewY - anchorItemOldY)

        blockAdapter?.offsetHolders(holderOffset)
        decorationAdapter?.offsetHolders(holderOffset)
        GLog.d(tag, "updateWidthAndLayout. isAnimating=${isAnimating()} anchorIndex=$anchorIndex  scrollPos=$oldScrollPosition->${layouter.scrollPosition()}:$scrollDx scrollLimit=${layouter.scrollLimit()} offset=$holderOffset")
    }

    override fun updateWidthWithAnimation(newWidth: Int) {
        // An unchanged width returns early, so nothing is laid out again.
        if (newWidth == width) {
            GLog.d(tag, "updateWidthWithAnimation. width no changed,skip")
            return
        }
        // In the background only the width and drawer are updated and an async layout starts;
        // holders are rebuilt on return to the foreground.
        if (!isForeground) {
            GLog.d(tag, "updateWidthOnBackground.widthChanged:$width->$newWidth")
            width = newWidth
            blockDrawer?.contentWidth = (newWidth)
            layouter.layoutAsync(newWidth, timelineView.height, false)
            return
        }
        // During a running width animation the anchor from the first call is reused and both
        // adapters reverse their animations instead of starting new ones.
        if (isAnimating()) {
            updateWidthAndLayout(newWidth, firstVisibleIndex)
            blockAdapter?.reverse()
            decorationAdapter?.reverse()
        } else {
            // Holder updates triggered during the relayout are suppressed; the holders are rebuilt
            // once below with offset 0, then notifyDataChanged lets the adapters react.
            blockAdapter?.ignoreUpdateHolders = true
            decorationAdapter?.ignoreUpdateHolders = true
            // The first visible item is stored so a later call made mid-animation anchors on the
            // same item.
            firstVisibleIndex = layouter.findFirstVisibleItem().first
            updateWidthAndLayout(newWidth, firstVisibleIndex)
            val visibleBlockRange = layouter.visibleBlockRange()
            val visibleExtendBlockRange = blockAdapter?.calculateExtendRange(visibleBlockRange) ?: IntRange.EMPTY
            // The decoration extend range is derived from the block adapter's extended item range,
            // then widened by the decoration adapter.
            val visibleExtendDecorationItemRange = blockAdapter?.calculateExtendItemRange(layouter.visibleItemRange()) ?: IntRange.EMPTY
            val visibleExtendDecorationRange = decorationAdapter?.calculateExtendRange(visibleExtendDecorationItemRange) ?: IntRange.EMPTY
            blockAdapter?.updateHoldersAfterLayout(visibleBlockRange, visibleExtendBlockRange, 0)
            decorationAdapter?.updateHoldersAfterLayout(layouter.visibleNodeRange(), visibleExtendDecorationRange, 0)
            blockAdapter?.notifyDataChanged()
            decorationAdapter?.notifyDataChanged()
            // Suppression is lifted only after the explicit rebuild and notification, so normal
            // holder updates resume.
            blockAdapter?.ignoreUpdateHolders = false
            decorationAdapter?.ignoreUpdateHolders = false
        }
    }

    override fun onCreateLayouter(): BlockLayouter {
        return object : BlockLayouter(
            layoutConfig,
            object : OutStateGetter {
                /**
                 * The layouter sees a switch in progress whenever a switch animation exists.
                 */
                override fun isSwitching(): Boolean =
                    switchAnimation != null
            },
            coroutineScope
        ) {

            // Columns share the width minus the gaps between them: width 1080, hGap 4, 3 columns
            // gives 1072 / 3 = 357.33, rounded to 357; never less than 1.
            override fun calculateSlotWidth(width: Int, config: LayoutConfig): Int {
                val contentWidth = width - config.hGap * (config.columnOfBlock - 1)
                return ((contentWidth * 1.0f / config.columnOfBlock).roundToInt()).coerceAtLeast(1)
            }

            override val visibleRangeDetectThreshold = 0.5f
        }
    }

    inner class BlockAccessibilityTouchHelper : PresentationAccessibilityTouchHelper() {

        /**
         * Fills the description from the node's extra info and the rect in view coordinates for
         * each element type; unknown types keep their description and rect, only shifted by
         * scroll.
         */
        override fun fillProperties(item: VirtualItem) {
            val presentation = this@YearMonthPresentation
            when (item.elementType) {
                "elementSlotItem" -> {
                    presentation.timelineInfo.getTimeNode(item.nodeIndex)
                        ?.extraInfo
                        ?.getString("timeTitle")
                        ?.let { item.description = it }

                    // A slot item covers the node's content area from contentTop to contentBottom.
                    presentation.layouter.findNodeByNodeIndex(item.nodeIndex)?.let { param ->
                        item.rect.set(param.left, param.contentTop, param.right, param.contentBottom)
                    }
                }

                "elementTitle" -> {
                    presentation.timelineInfo.getTimeNode(item.nodeIndex)
                        ?.extraInfo
                        ?.getString("timeTitle")
                        ?.let { item.description = it }
                    // title返回的rect为相对于itemView的坐标，设置之前转换为绝对坐标
                    presentation.layouter.decorationOfTimeNode(item.nodeIndex)?.let { decoration ->
                        item.rect.set(decoration.titleContentRect)
                        // The title rect is relative to its node, so the node's top from
                        // rectOfTimeNode converts it to content coordinates; tmpRect is shared
                        // with onDraw.
                        presentation.layouter.rectOfTimeNode(item.nodeIndex, presentation.tmpRect)
                        item.rect.offset(0, presentation.tmpRect.top)
                    }
                }

                "elementLocation" -> {
                    presentation.timelineInfo.getTimeNode(item.nodeIndex)
                        ?.extraInfo
                        ?.getString("locationTitle")
                        ?.let { item.description = it }
                    // location返回的rect为相对于itemView的坐标，设置之前转换为绝对坐标
                    presentation.layouter.decorationOfTimeNode(item.nodeIndex)?.let { decoration ->
                        item.rect.set((decoration as TimelineNodeDecoration).locationTitleRect)
                        presentation.layouter.rectOfTimeNode(item.nodeIndex, presentation.tmpRect)
                        item.rect.offset(0, presentation.tmpRect.top)
                    }
                }
            }
            // Every rect is moved from content to view coordinates by subtracting the scroll
            // position, after the per-type conversion.
            item.rect.offset(0, -presentation.layouter.scrollPosition())
            // Titles keep whatever actions they had; every other element gets click as its only
            // action.
            if (item.elementType != "elementTitle") {
                item.actions.clear()
                item.actions.add(AccessibilityNodeInfoCompat.ACTION_CLICK)
            }
        }

        /**
         * Only the three known element types get an id, built from the slot index and type;
         * location is ignored and other types get INVALID_ID.
         */
        override fun generateVirtualViewId(slotIndex: Int, location: Int, elementType: String): Int {
            return when (elementType) {
                "elementTitle",
                "elementLocation",
                "elementSlotItem" -> {
                    VirtualViewIndexSpec.makeIndexSpec(slotIndex, elementType)
                }

                else -> ExploreByTouchHelper.INVALID_ID
            }
        }

        override fun getVisibleVirtualItems(): MutableList<VirtualItem> {
            val presentation = this@YearMonthPresentation
            // In reversed layout direction nodes are walked from last to first, so the
            // accessibility order follows the order on screen.
            val nodeRange = if (presentation.revertLayoutDirection) {
                presentation.layouter.visibleNodeRange().reversed()
            } else {
                presentation.layouter.visibleNodeRange()
            }
            val items = ArrayList<VirtualItem>()
            // Each node yields up to three items in order title, location, slot, all with slot
            // index -1; a type for which generateVirtualItemIfNeed returns null is left out.
            for (nodeIndex in nodeRange) {
                generateVirtualItemIfNeed(nodeIndex, -1, "elementTitle")?.let { items.add(it) }
                generateVirtualItemIfNeed(nodeIndex, -1, "elementLocation")?.let { items.add(it) }
                generateVirtualItemIfNeed(nodeIndex, -1, "elementSlotItem")?.let { items.add(it) }
            }
            return items
        }
    }
}
