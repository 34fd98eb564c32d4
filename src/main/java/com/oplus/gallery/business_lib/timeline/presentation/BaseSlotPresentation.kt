/*
 * Draws timeline thumbnail slots from the layouter's geometry and keeps two adapters in step with
 * it. The ItemAdapter holds per-item holders and the DecorationAdapter holds per-node decoration
 * holders. onInit must run first, because it fills the lateinit drawer, the adapters and the
 * accessibility helper. Visible-range changes, data diffs and width changes all pass through the
 * same chain: they compute an extended item range, derive the node range from it, and push both
 * ranges into the adapters. onDrawSlot then paints the item holders shifted by the scroll
 * position. Width changes relayout asynchronously in the background, and synchronously in the
 * foreground while keeping an anchor item in place.
 */
package com.oplus.gallery.business_lib.timeline.presentation

import android.graphics.Canvas
import android.graphics.Rect
import android.view.accessibility.AccessibilityNodeInfo
import androidx.annotation.CallSuper
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.timeline.animation.BaseSwitchAnimation
import com.oplus.gallery.business_lib.timeline.animation.RectAnimator
import com.oplus.gallery.business_lib.timeline.data.dateTakenInMs
import com.oplus.gallery.business_lib.timeline.diff.DecorationAdapter
import com.oplus.gallery.business_lib.timeline.diff.DiffResult
import com.oplus.gallery.business_lib.timeline.diff.ElementAdapter
import com.oplus.gallery.business_lib.timeline.diff.ItemAdapter
import com.oplus.gallery.business_lib.timeline.diff.isNullOrEmpty
import com.oplus.gallery.business_lib.timeline.draw.BaseSlotDrawer
import com.oplus.gallery.business_lib.timeline.layout.BaseItemDecoration
import com.oplus.gallery.business_lib.timeline.layout.BaseLayouter
import com.oplus.gallery.business_lib.timeline.layout.BlockLayouter
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.business_lib.timeline.layout.TimelineNodeDecoration
import com.oplus.gallery.business_lib.timeline.view.PresentationAccessibilityTouchHelper
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.business_lib.timeline.view.VirtualItem
import com.oplus.gallery.business_lib.timeline.view.VirtualViewIndexSpec
import com.oplus.gallery.foundation.gstartup.GStartupRecorder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.taskmanage.RealShowTimeInstrument
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import kotlinx.coroutines.CoroutineScope

/**
 * LAYOUT is the layouter type inherited from BasePresentation, and DRAWER is the slot drawer that
 * onCreateSlotDrawer must produce.
 */
abstract class BaseSlotPresentation<LAYOUT : BaseLayouter, DRAWER : BaseSlotDrawer>(
    layoutConfig: LayoutConfig,
    val coroutineScope: CoroutineScope
) : BasePresentation<LAYOUT>(layoutConfig) {

    companion object {
        /**
         * Alpha assumed when a holder has no thumbnail, so a missing thumbnail never counts as
         * still fading in.
         */
        private const val ALPHA_NO_ANIMATION = 1.0f
        /**
         * Any drawn thumbnail whose alpha is below this value makes onDrawSlot post another frame.
         */
        private const val ALPHA_THRESHOLD = 0.95f
    }

    /**
     * Assigned once in onInit from onCreateSlotDrawer. It is read by both draw paths and by
     * onPlaceHolderChanged.
     */
    lateinit var slotDrawer: DRAWER

    /**
     * Both adapters are created in initAdapter. Any call that reaches them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var decorationAdapter: DecorationAdapter
    lateinit var itemAdapter: ItemAdapter
    /**
     * Holds the diff last passed to updateTimeNodes, or an empty DiffResult when that diff was
     * null. onDataChange copies the incoming refreshAll flag into it and hands it to the
     * decoration adapter.
     */
    private var diffResult = DiffResult()

    // 埋点
    private var needEndRecord = true

    // 布局方向是否颠倒
    override var revertLayoutDirection: Boolean = true
        set(value) {
            // The new value is pushed to the layouter and to both adapters so all three agree on
            // direction. Setting the current value again does nothing.
            if (field != value) {
                field = value
                layouter.revertLayoutDirection = value
                itemAdapter.revertLayoutDirection = value
                decorationAdapter.revertLayoutDirection = value
            }
        }

    /**
     * Index of the first visible item, captured when a foreground width change starts. If the
     * width changes again while that animation runs, the same index is reused, so the reversed
     * animation pivots on the same item.
     */
    private var anchorIndex = 0

    val viewHeight: Int
        get() = timelineView.height

    /**
     * 计算每行几列
     */
    open fun calculateColumn(width: Int): Int {
        // The default ignores width and keeps the configured column count. Overrides decide how
        // the width maps to columns.
        return layoutConfig.columnOfBlock
    }

    override fun refreshRTLMode(rtl: Boolean) {
        super.refreshRTLMode(rtl)
        // After the base class handles RTL, each registered state observer gets the same flag.
        for (observer in stateChangeObservers) {
            observer.setRTLMode(rtl)
        }
    }

    override fun isAnimating(): Boolean {
        return when {
            // True while either adapter reports a running animation.
            itemAdapter.isAnimating() || decorationAdapter.isAnimating() -> true
            else -> false
        }
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        // Holders in both adapters are cleared after the base teardown.
        itemAdapter.clear()
        decorationAdapter.clear()
    }

    @CallSuper
    override fun onInit() {
        // The drawer is created before the adapters, and the adapters before the accessibility
        // helper.
        slotDrawer = onCreateSlotDrawer()
        initAdapter()

        accessibilityExplorer = SlotAccessibilityTouchHelper()
    }

    override fun updateHolders() {
        super.updateHolders()
        val visibleItemRange = layouter.visibleItemRange()
        val visibleNodeRange = layouter.visibleNodeRange()
        // Holders are kept for an extended range around the visible items. The node range is
        // derived from that extended item range, so decorations cover the same items.
        val updateItemRange = itemAdapter.calculateExtendRange(layouter.visibleItemRange())
        val updateNodeRange = decorationAdapter.calculateExtendRange(updateItemRange)
        itemAdapter.updateHolders(visibleItemRange, updateItemRange)
        decorationAdapter.updateHolders(visibleNodeRange, updateNodeRange)
    }

    @CallSuper
    override fun onBackground() {
        super.onBackground()
        itemAdapter.cancelAnimations()
        decorationAdapter.cancelAnimations()
    }

    @CallSuper
    override fun onForeground() {
        super.onForeground()
        updateHolders()
        timelineView.invalidate()
    }

    override fun updateTimeNodes(timeNodes: List<TimeNode>, result: DiffResult?) {
        super.updateTimeNodes(timeNodes, result)
        // A null diff is replaced with an empty one, so onDataChange can always write refreshAll
        // into it.
        diffResult = result ?: DiffResult()
    }

    @CallSuper
    override fun onDataChange(result: DiffResult?) {
        super.onDataChange(result)
        // Changes arriving in the background are dropped here. onForeground later rebuilds the
        // holders and redraws.
        if (!isForeground()) {
            return
        }
        // A non-empty diff is applied incrementally. The item adapter receives the incoming diff,
        // while the decoration adapter receives the stored one. A null or empty diff falls through
        // to a full refresh of both adapters.
        result?.takeIf { !it.isNullOrEmpty() }?.let {
            diffResult.refreshAll = result.refreshAll
            itemAdapter.notifyDataChanged(result)
            decorationAdapter.notifyDataChanged(diffResult)
        } ?: run {
            itemAdapter.refreshAll()
            decorationAdapter.refreshAll()
        }
        timelineView.invalidate()
    }

    @CallSuper
    override fun onLayoutVisibleChanged(
        type: String,
        nodeRange: IntRange,
        blockRange: IntRange,
        itemRange: IntRange,
        layoutChanged: Boolean
    ) {
        super.onLayoutVisibleChanged(type, nodeRange, blockRange, itemRange, layoutChanged)
        // Holders are only updated when diffs are supported and the presentation is in the
        // foreground. The log line below runs in every case.
        if (supportDiff() && isForeground()) {
            val calculateItemRange = itemAdapter.calculateExtendRange(itemRange)
            val calculateNodeRange = decorationAdapter.calculateExtendRange(calculateItemRange)
            // After a relayout, the adapters also receive the layouter's post-layout scroll
            // offset. A plain scroll only moves the holder ranges.
            if (layoutChanged) {
                val scrollOffsetAfterLayout = layouter.scrollOffsetAfterLayout()
                itemAdapter.updateHoldersAfterLayout(itemRange, calculateItemRange, scrollOffsetAfterLayout)
                decorationAdapter.updateHoldersAfterLayout(nodeRange, calculateNodeRange, scrollOffsetAfterLayout)
            } else {
                itemAdapter.updateHolders(itemRange, calculateItemRange)
                decorationAdapter.updateHolders(nodeRange, calculateNodeRange)
            }
        }
        GLog.d(tag, "onVisibleRangeChanged. itemRange:$itemRange, layout:$layoutChanged, foreground:${isForeground()}")
    }

    fun onDrawSlot(canvas: Canvas) {
        var needAnimation = false
        // The label lets the filters below skip to the next holder.
        adapter@ for (holder in itemAdapter.holders()) {
            if (skipDraw(holder.startIndex) || itemAdapter.skipDraw(holder)) {
                continue@adapter
            }
            tmpRectF.set(holder.rect)
            // Converts content coordinates to view coordinates. For example, a holder top of 1200
            // at scroll 1000 is drawn at 200.
            tmpRectF.offset(0F, -layouter.scrollPosition().toFloat())
            // Only holders lying wholly above or wholly below the view are skipped. Partly visible
            // holders are drawn.
            val isInvisible = tmpRectF.bottom < 0 || tmpRectF.top > timelineView.height
            if (isInvisible) {
                continue@adapter
            }
            slotDrawer.draw(
                canvas,
                holder.data,
                tmpRectF,
                layoutConfig.slotRadius,
                BaseSlotDrawer.ScaleInfo(
                    holder.scaleX,
                    holder.scaleY,
                    tmpRectF.width() / 2,
                    tmpRectF.height() / 2
                ),
                holder.alpha,
                layouter.decorationOfItem(holder.startIndex)
            )
            // The show-time record is ended on the first slot actually drawn, and only once per
            // instance.
            if (needEndRecord) {
                RealShowTimeInstrument.endRecord("TimelineTabFragment")
                needEndRecord = false
            }
            // Once one thumbnail is found below the threshold, later holders are not checked.
            if (!needAnimation) {
                (holder.data?.timeThumbnail?.alpha ?: ALPHA_NO_ANIMATION).let {
                    if (it < ALPHA_THRESHOLD) {
                        needAnimation = true
                    }
                }
            }
        }
        when {
            // At least one thumbnail is still fading, so another frame is scheduled.
            needAnimation -> {
                // 动画未完成，下一帧继续重绘
                timelineView.postInvalidateOnAnimation()
            }

            else -> {
                // Startup end is recorded only when nothing is fading and the scroll position is
                // at or before scrollStart.
                if (layouter.scrollPosition() <= layouter.scrollStart()) {
                    // 不动的时候才记录结束
                    GStartupRecorder.recordEnd()
                }
            }
        }
    }

    /**
     * Draws the content animators of the current switch animation. It returns at once when there
     * is none or when it is not a BaseSwitchAnimation. Each animator key is used as the item index
     * for skipDraw and getViewData, and every slot receives the same itemDecoration.
     */
    fun drawSlotAnimation(canvas: Canvas, itemDecoration: BaseItemDecoration? = null) {
        val animation = switchAnimation as? BaseSwitchAnimation<*, *> ?: return
        animation.contentAnimators().forEach { (key, value) ->
            if (skipDraw(key) || value.isInvisible()) {
                return@forEach
            }
            slotDrawer.draw(
                canvas = canvas,
                data = getViewData(key),
                slotRect = value.currentRect,
                radius = value.currentRadius,
                alpha = value.alpha,
                decoration = itemDecoration
            )
        }
    }

    override fun onPlaceHolderChanged(holder: TimelineView.PlaceHolder?) {
        GLog.d(tag, "onPlaceHolderChanged. $holder")
        // The drawer keeps the placeholder to use for slots.
        slotDrawer.placeHolder = holder
    }

    override fun updateWidthAsync(newWidth: Int): Boolean {
        val column = calculateColumn(newWidth)
        // The early return needs both the width and the computed column count to be unchanged. An
        // override of calculateColumn can change the column count at the same width. Returns true
        // only when an asynchronous layout was started.
        if (newWidth == width && column == layoutConfig.columnOfBlock) {
            GLog.d(tag, "updateWidthAsync. width no changed,skip")
            return false
        }

        GLog.d(
            tag,
            "updateWidthAsync.columnChanged:${layoutConfig.columnOfBlock}->$column $width->$newWidth"
        )
        layoutConfig.columnOfBlock = column
        width = newWidth
        layouter.layoutAsync(newWidth, timelineView.height, requestScrollTo = false)
        return true
    }

    override fun updateWidthWithAnimation(newWidth: Int) {
        // Unlike updateWidthAsync, only the width is compared here.
        if (newWidth == width) {
            GLog.d(tag, "updateWidthWithAnimation. width no changed,skip")
            return
        }
        // In the background no animation runs. An anchor item is recorded only when none is set
        // yet, so an earlier anchor survives, and then the layout is done asynchronously.
        if (!isForeground()) {
            val column = calculateColumn(newWidth)
            GLog.d(
                tag,
                "updateWidthOnBackground.columnChanged:${layoutConfig.columnOfBlock}->$column $width->$newWidth"
            )
            layoutConfig.columnOfBlock = column
            width = newWidth
            if (layouter.anchorItemInfo == null) {
                layouter.anchorItemInfo = layouter.findFirstVisibleItem()
            }
            layouter.layoutAsync(newWidth, timelineView.height, requestScrollTo = false)
            return
        }
        when {
            // A width change during a running animation relayouts around the previous anchor and
            // reverses both adapters' animations.
            isAnimating() -> {
                updateWidthAndLayout(newWidth, anchorIndex)
                itemAdapter.reverse()
                decorationAdapter.reverse()
            }

            else -> {
                // Both adapters are flagged for the duration of the relayout. The flags are
                // cleared only after the holder updates and the data-change notifications below.
                itemAdapter.ignoreUpdateHolders = true
                decorationAdapter.ignoreUpdateHolders = true
                anchorIndex = layouter.findFirstVisibleItem().first
                updateWidthAndLayout(newWidth, anchorIndex)
                // Half the page count, truncated, is added before and after the visible range. For
                // example, a page count of 3 gives one extra page on each side.
                val cachePage = (layouter.config.pageCount * 0.5).toInt()
                val updateItemRange =
                    itemAdapter.calculateExtendRange(layouter.visibleItemRange(), cachePage, cachePage)
                val updateNodeRange = decorationAdapter.calculateExtendRange(updateItemRange)
                // The offset is 0 because updateWidthAndLayout has already shifted the holders.
                itemAdapter.updateHoldersAfterLayout(layouter.visibleItemRange(), updateItemRange, 0)
                decorationAdapter.updateHoldersAfterLayout(layouter.visibleNodeRange(), updateNodeRange, 0)
                itemAdapter.notifyDataChanged()
                decorationAdapter.notifyDataChanged()
                itemAdapter.ignoreUpdateHolders = false
                decorationAdapter.ignoreUpdateHolders = false
            }
        }
    }

    /**
     * Relayouts synchronously while keeping the anchor item steady. The anchor's top is read
     * before layout (with the extra true argument) and again after it. The new scroll position is
     * the post-layout top minus the earlier top. The holders are shifted by the change in scroll.
     */
    private fun updateWidthAndLayout(newWidth: Int, anchorPosition: Int) {
        // The width and the column count are stored before layoutSync, so the layout uses them.
        width = newWidth
        val oldRect = Rect()
        val oldScrollPos = layouter.scrollPosition()
        layouter.rectOfItem(anchorPosition, oldRect, true)
        val oldTop = oldRect.top
        val column = calculateColumn(newWidth)
        val oldColumn = layoutConfig.columnOfBlock
        layoutConfig.columnOfBlock = column
        layouter.layoutSync(newWidth, timelineView.height, false, anchorIndex = anchorPosition)
        layouter.rectOfItem(anchorPosition, oldRect)
        // For example, an earlier top of 300 and a new top of 2300 give scroll 2000. From an old
        // scroll of 1800, the holders move by 200.
        val newScrollPos = oldRect.top - oldTop
        val newOffset = newScrollPos - oldScrollPos
        layouter.scrollTo(newScrollPos)
        itemAdapter.offsetHolders(newOffset)
        decorationAdapter.offsetHolders(newOffset)
        GLog.d(
            tag,
            "updateWidthAndLayout. isAnimating=${isAnimating()} " +
                "anchorIndex=$anchorPosition  " +
                "scrollPos=$oldScrollPos->${layouter.scrollPosition()}:$newScrollPos scrollLimit=${layouter.scrollLimit()} " +
                "offset=$newOffset column=$oldColumn->$column"
        )
    }

    /**
     * Called once from onInit.
     */
    abstract fun onCreateSlotDrawer(): DRAWER

    /**
     * Shared by both draw paths, which pass the holder start index or the animator key. By default
     * nothing is skipped.
     */
    open fun skipDraw(index: Int): Boolean {
        return false
    }

    fun RectAnimator.isInvisible(): Boolean {
        // An animator counts as invisible when its alpha is below 0.05, or when its current rect
        // lies entirely above or below the view height.
        return this.alpha < 0.05f ||
            currentRect.bottom < 0 ||
            currentRect.top > timelineView.height
    }

    open fun initAdapter() {
        // Both adapters read timelineInfo through a lambda, so they always see the current value.
        itemAdapter = ItemAdapter(
            timelineView,
            revertLayoutDirection,
            layouter
        ) { timelineInfo }
        decorationAdapter = DecorationAdapter(timelineView, revertLayoutDirection, layouter) { timelineInfo }
        // When an adapter reports a height change and item 0 is not visible, the layouter scrolls
        // by that amount. The holders then shift by the value scrollBy returns, with holder
        // updates flagged off during the shift. When item 0 is visible, no compensation is made.
        itemAdapter.offsetCallback = { diff ->
            if (!layouter.visibleItemRange().contains(0)) {
                itemAdapter.ignoreUpdateHolders = true
                decorationAdapter.ignoreUpdateHolders = true
                val newScroll = layouter.scrollBy(diff)
                itemAdapter.offsetHolders(newScroll)
                decorationAdapter.offsetHolders(newScroll)
                itemAdapter.ignoreUpdateHolders = false
                decorationAdapter.ignoreUpdateHolders = false
            }
        }
        // Only item-adapter animations are forwarded to elementAnimationListener. The decoration
        // adapter gets no listener here.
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
     * Exposes titles, locations, node checkboxes and slots as accessibility virtual views.
     */
    open inner class SlotAccessibilityTouchHelper : PresentationAccessibilityTouchHelper() {

        /**
         * Node-level elements encode the node index, and slot items encode the item index. Any
         * other element type gets Int.MIN_VALUE.
         */
        override fun generateVirtualViewId(nodeIndex: Int, itemIndex: Int, elementType: String): Int {
            return when (elementType) {
                "elementNodeCheckBox",
                "elementRemainButton",
                "elementTitle",
                "elementLocation" -> {
                    VirtualViewIndexSpec.makeIndexSpec(nodeIndex, elementType)
                }

                "elementSlotItem" -> VirtualViewIndexSpec.makeIndexSpec(itemIndex, elementType)
                else -> Int.MIN_VALUE
            }
        }

        /**
         * Node decoration rects are relative to their node, so they are shifted down by the node's
         * top. offsetAndAddAction then subtracts the scroll position.
         */
        override fun fillProperties(item: VirtualItem) {
            when (item.elementType) {
                "elementTitle" -> {
                    timelineInfo.getTimeNode(item.nodeIndex)?.extraInfo?.let {
                        it.getString("timeTitle")?.let { item.description = it }
                    }
                    layouter.decorationOfTimeNode(item.nodeIndex)?.let {
                        item.rect.set(it.titleContentRect)
                        layouter.rectOfTimeNode(item.nodeIndex, tmpRect)
                        item.rect.offset(0, tmpRect.top)
                    }
                }

                "elementSlotItem" -> {
                    item.description = getItemDescription(item.itemIndex)
                    layouter.rectOfItem(item.itemIndex, item.rect)
                }

                "elementNodeCheckBox" -> {
                    timelineInfo.getTimeNode(item.nodeIndex)?.extraInfo?.let {
                        if (it.getBoolean("nodeSelection")) {
                            item.description = (
                                timelineView.context.getString(
                                    R.string.base_item_selected
                                )
                            )
                        } else {
                            item.description = (
                                timelineView.context.getString(
                                    R.string.base_item_unselect
                                )
                            )
                        }
                    }
                    layouter.decorationOfTimeNode(item.nodeIndex)?.let {
                        item.rect.set(it.checkBoxRect)
                        layouter.rectOfTimeNode(item.nodeIndex, tmpRect)
                        item.rect.offset(0, tmpRect.top)
                    }
                }

                "elementLocation" -> {
                    timelineInfo.getTimeNode(item.nodeIndex)?.extraInfo?.let {
                        it.getString("locationTitle")?.let { item.description = it }
                    }
                    // The location rect exists only on a BlockLayouter. With any other layouter,
                    // the item keeps only its description.
                    val layouter = layouter as? BlockLayouter
                    if (layouter != null) {
                        val decoration
                            = layouter.decorationOfTimeNode(item.nodeIndex) as TimelineNodeDecoration?
                        decoration?.let {
                            item.rect.set(decoration.locationTitleRect)
                            layouter.rectOfTimeNode(item.nodeIndex, tmpRect)
                            item.rect.offset(0, tmpRect.top)
                        }
                    }
                }
            }
            // Every element except the title gets a click action.
            item.offsetAndAddAction(item.elementType != "elementTitle")
        }

        /**
         * Joins five comma-separated fields: selected text, position, media type, video duration
         * and date taken. Empty fields leave adjacent commas. When the item has no view data, only
         * the position text is returned, as itemIndex plus 1.
         */
        fun getItemDescription(itemIndex: Int): String {
            val sb = StringBuilder()
            val data = getViewData(itemIndex) ?: return timelineView.context
                .getString(R.string.base_item_position, itemIndex + 1)
            val isSelected = if (data.supportedAbilities.getBoolean("isSelected")) {
                timelineView.context.getString(R.string.base_item_selected)
            } else {
                ""
            }
            val index = if (revertLayoutDirection) {
                // With 100 items in reversed layout, position 0 is read as 100. Otherwise it is
                // read as 1.
                layouter.allItemSize() - data.position
            } else {
                data.position + 1
            }
            val itemString = timelineView.context.getString(R.string.base_item_position, index)
            // mediaType 1: image
            val mediaTypeString = if (1 == data.mediaType) {
                timelineView.context.getString(R.string.base_media_type_image)
            } else {
                timelineView.context.getString(R.string.model_title_mediatype_video)
            }
            // The duration string is always formatted, but it is only used when mediaType is 3.
            val duration = TimeUtils.makeVideoDurationToHMS(
                timelineView.context,
                data.supportedAbilities.getLong("videoDurationInSec")
            )
            var videoDurationString = ""
            // mediaType 3: video
            if (3 == data.mediaType) {
                videoDurationString = timelineView.context.getString(R.string.base_video_duration, duration)
            }
            val time = TimeUtils.getFormatYMDHMDate(timelineView.context, data.dateTakenInMs())
            return sb
                .append(isSelected)
                .append(",")
                .append(itemString)
                .append(",")
                .append(mediaTypeString)
                .append(",")
                .append(videoDurationString)
                .append(",")
                .append(time)
                .toString()
        }

        /**
         * Visits visible nodes in layout order, reversed when the direction is reversed. Each node
         * contributes its title, then its location, then those of its items that fall in the
         * visible item range, in the same direction.
         */
        override fun getVisibleVirtualItems(): List<VirtualItem> {
            val iterator =
                if (revertLayoutDirection) {
                    layouter.visibleNodeRange().reversed()
                } else {
                    layouter.visibleNodeRange()
                }
            val result = ArrayList<VirtualItem>()
            for (i in iterator) {
                generateVirtualItemIfNeed(i, -1, "elementTitle")?.let {
                    result.add(it)
                }
                generateVirtualItemIfNeed(i, -1, "elementLocation")?.let {
                    result.add(it)
                }
                val blockIterator = if (revertLayoutDirection) {
                    layouter.itemRangeOfNode(i).reversed()
                } else {
                    layouter.itemRangeOfNode(i)
                }
                blockIterator.forEach { j ->
                    if (j in layouter.visibleItemRange()) {
                        generateVirtualItemIfNeed(i, j, "elementSlotItem")?.let {
                            result.add(it)
                        }
                    }
                }
            }
            return result
        }

        fun VirtualItem.offsetAndAddAction(withAction: Boolean = true) {
            // Moves the rect from content to view coordinates.
            rect.offset(0, -layouter.scrollPosition())
            if (withAction) {
                // Replaces any earlier actions with a single click action.
                with(actions) {
                    clear()
                    add(AccessibilityNodeInfo.ACTION_CLICK)
                }
            }
        }
    }
}
