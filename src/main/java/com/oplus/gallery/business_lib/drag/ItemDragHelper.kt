/*
 * Lets a user press and hold an item of a RecyclerView and drag a floating snapshot of it to
 * reorder items, acting as both a touch listener and an item decoration. On ACTION_DOWN,
 * onInterceptTouchEvent picks one of two triggers: the gesture detector's long press when
 * dragEnable is set, or otherwise a runnable posted 1200 ms later that is cancelled if the finger
 * moves past the touch slop. startDrag hides the pressed child, records its bounds, snapshots it
 * to a bitmap and adds this object as a decoration. onTouchEvent then tracks the finger offset,
 * reports position changes to the IDraggable and drives auto-scroll, while onDrawOver paints the
 * scaled snapshot at the offset. endDrag reports the result and resets the shared state; attach
 * must run first so that recyclerView and gestureDetector exist.
 */
package com.oplus.gallery.business_lib.drag

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RenderNode
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.Interpolator
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.bean.ViewData

/**
 * All drag decisions are delegated to the IDraggable: which positions may start a drag or receive
 * one, and the start, move and end callbacks.
 */
class ItemDragHelper(private val draggable: IDraggable)
    : RecyclerView.ItemDecoration(), RecyclerView.OnItemTouchListener {

    /**
     * Set by attach and cleared by detach; every callback checks it for null before use.
     */
    internal var recyclerView: RecyclerView? = null

    private var gestureDetector: GestureDetectorCompat? = null

    /**
     * Touch point of the press that began the drag, in RecyclerView coordinates; dragOffsetX and
     * dragOffsetY are measured from it.
     */
    private var initX = 0f

    private var initY = 0f

    /**
     * Finger offset from the press point, zeroed at the start and end of each drag, used to place
     * the snapshot and to decide on auto-scroll.
     */
    private var dragOffsetX = 0f

    private var dragOffsetY = 0f

    /**
     * Captured from dragEnable on each ACTION_DOWN, so changing dragEnable mid-gesture does not
     * switch the path the rest of that gesture takes.
     */
    private var dragArmed = false

    var dragEnable = false

    /**
     * Slop squared so the move test needs no square root; with a slop of 8 the limit is 64, and a
     * move of (5, 6) gives 61, which does not cancel the pending press.
     */
    private var touchSlopSquared = 0

    // 设置拖拽快照时同步录制到RenderNode，置空时丢弃显示列表
    private var draggingBitmap: Bitmap? = null
        set(value) {
            // Assigning the same bitmap again is ignored, so the node is not recorded twice.
            if (field === value) {
                return
            }
            field = value
            if (value != null) {
                // The node bounds match the bitmap size, so drawRenderNode draws it at the current
                // origin with that size.
                getRenderNode().setPosition(0, 0, value.width, value.height)
                try {
                    val recordingCanvas = getRenderNode().beginRecording()
                    recordingCanvas.drawBitmap(value, 0f, 0f, paint)
                } finally {
                    // Recording is closed in finally so a failed draw cannot leave the node stuck
                    // in recording.
                    getRenderNode().endRecording()
                }
            } else {
                getRenderNode().discardDisplayList()
            }
        }

    /**
     * The child under the press point; a non-null value is what makes isDragging true.
     */
    internal var draggingView: View? = null

    /**
     * Adapter position currently occupied by the dragged item, advanced after each reported move
     * so the next onDragItemMoved call starts from there.
     */
    private var pressPosition: Int = 0

    private var moveTo = 0

    /**
     * Position at drag start; reset to NO_POSITION by endDrag.
     */
    private var dragFrom = 0

    /**
     * Last position the item was moved to; stays NO_POSITION when the drag ends without any move.
     */
    private var dragTo = RecyclerView.NO_POSITION

    /**
     * Adapter view data for the latest target position, passed to onDragEnd.
     */
    private var dragViewData: ViewData? = null

    /**
     * Scratch rect reused for the dragged child's decoration insets in scrollIfNecessary.
     */
    private val decorationRect: Rect = Rect()

    /**
     * Bounds of the dragged child at drag start; fixed for the whole drag, with the snapshot drawn
     * around its centre plus the offsets.
     */
    private val itemRect: Rect = Rect()

    private val renderNodeLazy: Lazy<RenderNode> = lazy {
        RenderNode("draggingBmpRenderNode").apply {
            // Force dark is disabled so the recorded snapshot keeps its own colours.
            setForceDarkAllowed(false)
        }
    }

    private var paint: Paint = Paint().apply {
        isAntiAlias = true
    }

    private val animatorLazy = lazy {
        // Scales the snapshot from 1 to 1.1 over 300 ms; every frame invalidates the list so
        // onDrawOver reads the new animatedValue.
        ValueAnimator.ofFloat(1f, 1.1f).apply {
            interpolator = dragInterpolator
            duration = 300
            addUpdateListener {
                recyclerView?.invalidate()
            }
        }
    }

    private fun getRenderNode() = renderNodeLazy.value

    private fun getAnimator() = animatorLazy.value

    val isDragging get() = draggingView != null

    /**
     * The return value asks RecyclerView to send later events of this gesture to onTouchEvent once
     * a drag has started.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dragArmed = dragEnable
                if (dragArmed) {
                    gestureDetector?.onTouchEvent(event)
                } else {
                    initX = event.x
                    initY = event.y
                    recyclerView?.removeCallbacks(longPressRunnable)
                    // Any earlier pending press is removed first, so only one delayed start exists
                    // per gesture.
                    recyclerView?.postDelayed(longPressRunnable, 1200L)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragArmed) {
                    gestureDetector?.onTouchEvent(event)
                } else {
                    val xMoveDistance: Int = (event.x - initX).toInt()
                    val yMoveDistance: Int = (event.y - initY).toInt()
                    if ((xMoveDistance * xMoveDistance) + (yMoveDistance * yMoveDistance) > touchSlopSquared) {
                        recyclerView?.removeCallbacks(longPressRunnable)
                    }
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (dragArmed) {
                    gestureDetector?.onTouchEvent(event)
                }
                // Runs on every up or cancel, dragging or not, which also cancels a pending
                // delayed start.
                endDrag()
            }
            else -> {
                // no-op
            }
        }
        return isDragging
    }

    override fun onTouchEvent(recyclerView: RecyclerView, event: MotionEvent) {
        if (!isDragging) {
            return
        }
        // Stops the RecyclerView and its parent from taking the gesture as a scroll while
        // dragging.
        recyclerView.parent.requestDisallowInterceptTouchEvent(true)
        recyclerView.requestDisallowInterceptTouchEvent(true)

        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // 更新位移偏移量
                val x = event.x
                val y = event.y
                val offsetX = x - initX
                val offsetY = y - initY
                dragOffsetX = offsetX
                dragOffsetY = offsetY

                // Skipped while a layout is pending or item animations run, because child
                // positions are then in flux and the hit test would be unreliable.
                this.recyclerView?.takeIf { !it.isLayoutRequested && it.itemAnimator?.isRunning != true }?.let {
                    val draggingView = this.draggingView ?: return@let
                    // Where the snapshot's top-left corner now sits, compared below with the live
                    // position of the hidden view.
                    val left = itemRect.left + offsetX
                    val top = itemRect.top + offsetY
                    // 拖拽视图偏移超过自身宽或高的一半时，dragTo就是手指下方的item
                    val isVerticalBound = kotlin.math.abs(top.toInt() - draggingView.top) >= draggingView.height / 2
                    val isHorizontalBound = kotlin.math.abs(left.toInt() - draggingView.left) >= draggingView.width / 2
                    if (isVerticalBound || isHorizontalBound) {
                        val overItemView = it.findChildViewUnder(x, y) ?: return@let
                        val overPosition = it.getChildAdapterPosition(overItemView)
                        // A target that may not be sorted is ignored and the drag keeps its
                        // current position.
                        if (draggable.isItemSortable(overPosition).not()) {
                            return@let
                        }
                        GLog.d(TAG, "moveIfNecessary pos=$overPosition moveTo=$moveTo moveFrom=$pressPosition")
                        moveTo = overPosition
                        if (moveTo != pressPosition) {
                            dragViewData = (this.recyclerView?.adapter as? BaseListAdapter<*>)?.getNormalViewData(moveTo, false)
                            // 回调移动后，将pressPosition更新到新的位置
                            this.draggingView?.let {
                                draggable.onDragItemMoved(it, pressPosition, moveTo)
                            }
                            dragTo = moveTo
                            pressPosition = moveTo
                        }
                    }
                }

                // 每次移动都重新安排滚动过程以检测是否需要自动滚动
                recyclerView.removeCallbacks(scrollRunnable)
                // Runs right away; when it scrolls, it reposts itself on each animation frame
                // until no scroll is needed.
                scrollRunnable.run()
                recyclerView.invalidate()
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                endDrag()
            }
            else -> {
                // no-op
            }
        }
    }

    /**
     * Only logs; the drag state does not react to disallow requests.
     */
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        GLog.d(TAG, "onRequestDisallowInterceptTouchEvent. disallowIntercept=$disallowIntercept")
    }

    /**
     * Attaching again first detaches from the previous RecyclerView.
     */
    fun attach(recyclerView: RecyclerView) {
        if (this.recyclerView != null) {
            detach()
        }
        this.recyclerView = recyclerView

        // DragOperate gesture, start when long pressed, end when move up
        gestureDetector = GestureDetectorCompat(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
            // The long press point becomes the drag origin before startDrag looks up the child
            // under it.
            override fun onLongPress(event: MotionEvent) {
                initX = event.x
                initY = event.y
                startDrag()
                GLog.d(
                    TAG,
                    "onLongPress. drag start, initX=$initX, initY=$initY, pos=$pressPosition, itemRect=$itemRect"
                )
            }

            override fun onDown(event: MotionEvent) = true
        })
        // Stored squared for the comparison in onInterceptTouchEvent.
        touchSlopSquared = ViewConfiguration.get(recyclerView.context).scaledTouchSlop.let {
            it * it
        }
    }

    internal fun startDrag() {
        dragOffsetX = 0f
        dragOffsetY = 0f
        // A view still hidden from an earlier drag is made visible before a new child is chosen.
        draggingView?.visibility = View.VISIBLE
        this.recyclerView?.let { recyclerView ->
            val child = recyclerView.findChildViewUnder(initX, initY)
            if (child != null) {
                pressPosition = recyclerView.getChildAdapterPosition(child)
                if (draggable.isItemDraggable(pressPosition).not()) {
                    GLog.d(TAG, "onLongPress. Item don't support drag. skip. pos=$pressPosition")
                    // Returning here leaves draggingView and the decoration unchanged, so no drag
                    // begins.
                    return
                }
                val viewData = (recyclerView.adapter as? BaseListAdapter<*>)?.getNormalViewData(pressPosition, false)
                draggable.onDragStart(child, pressPosition, viewData)
                dragFrom = pressPosition
                itemRect.set(child.left, child.top, child.right, child.bottom)
                VibratorUtils.vibrate(child.context, VibratorUtils.EffectType.VIBRATE_TYPE_WEAK)

                // The real child is hidden so only the floating snapshot is seen.
                child.visibility = View.INVISIBLE
            }
            // Set even when no child was under the point; isDragging then stays false.
            draggingView = child
            recyclerView.addItemDecoration(this)
        }

        updateDraggingBitmap(draggingView)

        getAnimator().apply {
            // Cancelling first restarts the scale-up from 1 even if a previous animation is still
            // running.
            cancel()
            start()
        }
    }

    private val scrollRunnable: Runnable = object : Runnable {
        override fun run() {
            if (scrollIfNecessary()) {
                recyclerView?.let {
                    it.removeCallbacks(this)
                    ViewCompat.postOnAnimation(it, this)
                }
            }
        }
    }

    /**
     * Uses the initX and initY recorded at ACTION_DOWN as the press point.
     */
    private val longPressRunnable: Runnable = Runnable {
        startDrag()
        GLog.d(
            TAG,
            "onLongPress action down. drag start, initX=$initX, initY=$initY, pos=$pressPosition, itemRect=$itemRect"
        )
    }

    /**
     * 自动滚动到视图
     *
     * @return true, 处理成功，否则false
     */
    private fun scrollIfNecessary(): Boolean {
        var scroll = 0
        val draggingView = this.draggingView ?: return false
        val recyclerView = this.recyclerView ?: return false
        val layoutManager = recyclerView.layoutManager ?: return false
        if (layoutManager.canScrollVertically().not()) {
            return false
        }

        layoutManager.calculateItemDecorationsForChild(draggingView, decorationRect)
        // Distance of the snapshot's top above the padded top edge, including decoration insets;
        // negative means it has crossed the edge.
        val top = (itemRect.top + dragOffsetY).toInt() - decorationRect.top - recyclerView.paddingTop
        val bottom = (itemRect.top + dragOffsetY).toInt() + draggingView.height + decorationRect.bottom -
            (recyclerView.height - recyclerView.paddingBottom)
        // Scrolling also needs the finger to be moving in that direction; with itemRect.top 50 and
        // dragOffsetY -80 and no padding or insets, top is -30, so the list scrolls up by 4 px.
        if (dragOffsetY < 0 && top < 0) {
            scroll = top
        } else if (dragOffsetY > 0 && bottom > 0) {
            scroll = bottom
        }

        val toScroll = if (scroll > 0) {
            // Only the direction counts: each call scrolls a fixed 4 px however far past the edge
            // the snapshot is.
            4
        } else if (scroll < 0) {
            -4
        } else {
            0
        }

        if (toScroll != 0) {
            // itemRect is not changed, so the snapshot stays under the finger while the content
            // shifts beneath it.
            recyclerView.scrollBy(0, toScroll)
            return true
        }
        return false
    }

    fun detach() {
        recyclerView?.removeCallbacks(longPressRunnable)
        recyclerView?.removeOnItemTouchListener(this)
        recyclerView?.removeItemDecoration(this)
        gestureDetector = null
        // The bitmap is recycled before the setter discards the node's display list.
        draggingBitmap?.recycle()
        draggingBitmap = null
        draggingView = null
        recyclerView = null
    }

    private fun endDrag() {
        GLog.d(TAG, "dispatchDragEnd. dragTo=$dragTo, isDragging=$isDragging")
        dragOffsetX = 0f
        dragOffsetY = 0f
        draggingView?.let {
            // The IDraggable is told the drag ended only when a view was actually dragged.
            draggable.onDragEnd(it, dragFrom, dragTo, dragViewData)
            it.visibility = View.VISIBLE
        }
        recyclerView?.apply {
            removeCallbacks(longPressRunnable)
            removeItemDecoration(this@ItemDragHelper)
            parent?.requestDisallowInterceptTouchEvent(false)
            requestDisallowInterceptTouchEvent(false)
        }
        draggingBitmap?.recycle()
        draggingBitmap = null
        draggingView = null
        // end jumps to the final scale, then reverse runs it back toward 1.
        getAnimator().end()
        getAnimator().reverse()
        dragFrom = RecyclerView.NO_POSITION
        dragTo = RecyclerView.NO_POSITION
    }

    private fun updateDraggingBitmap(draggingView: View?) {
        if (draggingView == null) {
            return
        }
        val width = draggingView.width
        val height = draggingView.height
        // A view not yet laid out has no size; it is then only logged, no snapshot is kept and
        // onDrawOver draws nothing.
        if (width > 0 && height > 0) {
            GLog.d(TAG, "updateDraggingBitmap. w=$width h=$height dragFrom=$dragFrom")
            // Finishes drawable state animations so the snapshot shows a settled state.
            draggingView.jumpDrawablesToCurrentState()
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            draggingView.draw(canvas)
            draggingBitmap = bitmap
        } else {
            GLog.e(TAG, "updateDraggingBitmap. width and height must be > 0 while w=$width h=$height")
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        if (isDragging) {
            val draggingBitmap = this.draggingBitmap ?: return
            try {
                canvas.save()
                // Moves to the item centre plus the offset so the scale grows around the centre;
                // with itemRect (0, 0, 200, 100), offset (10, 20) and scale 1.1, the bitmap covers
                // x 0 to 220 and y 15 to 125.
                canvas.translate(
                    itemRect.centerX() + dragOffsetX,
                    itemRect.centerY() + dragOffsetY
                )
                val scale = getAnimator().animatedValue as? Float
                if (scale != null) {
                    canvas.scale(scale, scale)
                }
                canvas.translate(
                    -draggingBitmap.width / 2f,
                    -draggingBitmap.height / 2f
                )
                // Hardware canvases draw the recorded node; software canvases fall back to drawing
                // the bitmap.
                if (canvas.isHardwareAccelerated) {
                    canvas.drawRenderNode(getRenderNode())
                } else {
                    canvas.drawBitmap(draggingBitmap, 0f, 0f, paint)
                }
            } finally {
                canvas.restore()
            }
        }
    }

    companion object {
        private const val TAG = "ItemDragHelper"
        /**
         * Cubic Bezier easing with control points (0.15, 0) and (0, 1), used for the scale
         * animation.
         */
        private val dragInterpolator: Interpolator = PathInterpolatorCompat.create(0.15f, 0f, 0f, 1f)
    }
}
