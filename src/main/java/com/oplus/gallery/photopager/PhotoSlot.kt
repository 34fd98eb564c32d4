/*
 * Wraps one pager page: it owns a lazily created SlotContainerView, a SlotGesture bound to that
 * view, an optional DrawableRenderer that supplies the content view, and a set of overlays hosted
 * in a parent view. Swapping the renderer rewires the container and gesture callbacks and moves
 * listeners from the old renderer to the new one. Thumbnail and content readiness are kept as bits
 * in a RenderingStatus, and each change is posted to status listeners on the next animation frame.
 * Gesture transforms flow to the overlays, then to onTransformUpdated, then to the renderer.
 * ensureContainerView has to run before any member that touches the lateinit container, and
 * recycle returns the slot to its unassigned state for reuse.
 */
package com.oplus.gallery.photopager

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Size
import android.util.SizeF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.common.MathUtil
import com.oplus.gallery.photopager.animationcontrol.AnimationControl
import com.oplus.gallery.photopager.animationcontrol.AnimationPropertyProvider
import com.oplus.gallery.photopager.gesture.SlotGesture
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.renderer.OnRenderingListener
import com.oplus.gallery.photopager.strategy.Slottable

class PhotoSlot(
    val context: Context,
) : Slottable {

    /**
     * Turns the renderer's validity reports into the content-ready bit, keeping the thumbnail bit
     * as it is.
     */
    inner class PhotoSlotRenderingListener : OnRenderingListener {

        override fun onRenderingValid(isValid: Boolean) {
            updateRenderingStatus(contentReady = isValid)
        }
    }

    /**
     * Gets the slot and viewData as they were when the status changed, which may differ from the
     * slot's current values by the time the callback runs.
     */
    fun interface RenderingStatusListener {
        fun onRenderingStatusChanged(
            slot: Int,
            viewData: Any?,
            oldStatus: RenderingStatus,
            newStatus: RenderingStatus
        )
    }

    /**
     * -1 means unassigned and is restored by recycle; assigning the current value again does
     * nothing.
     */
    override var slot: Int = -1
        internal set(value) {
            if (field == value) {
                return
            }
            field = value
        }

    var viewData: Any? = null

    /**
     * The lambdas read slot and container when they run rather than when they are created, so they
     * follow later reassignment; a transform update before ensureContainerView would hit the
     * uninitialized container.
     */
    internal val gesture = SlotGesture(context).apply {
        onQuerySlot = { slot }
        onTransformUpdated = { control -> notifyTransformChanged(slot, container, control) }
    }

    /**
     * Created only by ensureContainerView; any member that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var container: SlotContainerView

    private val renderingListener: OnRenderingListener = PhotoSlotRenderingListener()

    /**
     * Content validity is cleared on both this slot and the container before the swap, so
     * readiness is never reported for a renderer that has not rendered yet. The new renderer is
     * wired before the old one is unhooked, and the old one is then reset. Clearing validity posts
     * on the container, so the container must already exist.
     */
    var contentRenderer: DrawableRenderer<View, Drawable>? = null
        set(value) {
            if (value == field) return
            val oldRenderer = field
            renderingListener.onRenderingValid(false)
            container.onRenderingValid(false)
            field = value

            updateContentView()
            bindGesture()
            updateDisplayAreaCallback()
            value?.addRenderingListener(container)
            value?.addRenderingListener(renderingListener)
            value?.addContentChangedListener(container)
            value?.dumpInfo = { "slot: $slot" }

            oldRenderer?.removeRenderingListener(container)
            oldRenderer?.removeRenderingListener(renderingListener)
            oldRenderer?.removeContentChangedListener(container)
            oldRenderer?.reset()
            oldRenderer?.dumpInfo = { "[?]" }
        }

    var onTransformUpdated: (slot: Int, control: AnimationControl) -> Unit = { _, _-> }

    /**
     * Reused buffer: each getSlotVisibleRect call overwrites and returns this same instance.
     */
    private val slotVisibleRect = Rect()
    var currentRenderingStatus: RenderingStatus = RenderingStatus.NoReady

    /**
     * Last inset applied; replayed to each overlay attached later.
     */
    private val slotOverlayInset = Rect()
    private val slotOverlays: MutableSet<PhotoSlotOverlay> = mutableSetOf()
    internal val renderingStatusListeners: MutableSet<RenderingStatusListener> = mutableSetOf()

    /**
     * Moving to another parent detaches every overlay from the old parent before attaching them
     * all to the new one; null just detaches.
     */
    internal var containerParentView: ViewGroup? = null
        set(value) {
            if (value == field) return
            val oldParent = field
            if (oldParent != null) {
                slotOverlays.forEach { it.detach(oldParent) }
            }
            field = value
            if (value != null) {
                slotOverlays.forEach { it.attach(value) }
            }
        }


    /**
     * This property and the flags below hold no state of their own and read or write straight
     * through to the gesture.
     */
    internal var motionCallback: PhotoMotionCallback
        get() {
            return gesture.motionCallback
        }
        set(value) {
            gesture.motionCallback = value
        }

    internal var onTouchEventCallback: ((slot: Int, MotionEvent) -> Boolean)
        get() {
            return gesture.onTouchEventCallback
        }
        set(value) {
            gesture.onTouchEventCallback = value
        }


    var isScaleEnabled: Boolean
        get() {
            return gesture.isScaleEnabled
        }
        set(value) {
            gesture.isScaleEnabled = value
        }

    var isRotateEnabled: Boolean
        get() {
            return gesture.isRotateEnabled
        }
        set(value) {
            gesture.isRotateEnabled = value
        }

    var isScrollHorizontallyEnabled
        get() = gesture.isScrollHorizontallyEnabled
        set(value) {
            gesture.isScrollHorizontallyEnabled = value
        }

    var isScrollVerticallyEnabled
        get() = gesture.isScrollVerticallyEnabled
        set(value) {
            gesture.isScrollVerticallyEnabled = value
        }

    var isGestureEnabled
        get() = gesture.isEnabled
        set(value) {
            gesture.isEnabled = value
        }

    /**
     * Creates the container once; later calls only rerun the content, gesture and display-area
     * wiring, so repeated calls reuse the same view.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun ensureContainerView(): View {
        container = if (!::container.isInitialized) {
            SlotContainerView(this, context)
        } else {
            container
        }

        updateContentView()
        bindGesture()
        updateDisplayAreaCallback()

        return container
    }

    /**
     * Without a container there is nothing to wire yet; ensureContainerView calls this again
     * later. Without a renderer the content view is cleared.
     */
    private fun updateContentView() {
        if (!::container.isInitialized)
            return

        val renderer = contentRenderer
        if (renderer == null) {
            container.contentView = null
            return
        }
        container.contentView = renderer.presentation

        // Keeps the system's automatic dark mode from recoloring photo content.
        container.contentView?.setForceDarkAllowed(false)
        // Renderer size reports become the container's contentSize, which bindGesture forwards to
        // the gesture.
        renderer.onContentSizeChanged = { width, height ->
            container.contentSize = Size(width, height)
        }
    }

    private fun updateDisplayAreaCallback() {
        // Falls back to a no-op when there is no renderer, then asks for a recalculation so the
        // new callback receives the current area at once.
        gesture.onDisplayAreaChanged = contentRenderer?.onUpdateRendererAreaChanged ?: { _, _ -> }
        gesture.requestCalcRenderArea()
    }

    /**
     * A null value leaves the container's drawable untouched and only clears the thumbnail-ready
     * bit.
     */
    var thumbnail: Drawable? = null
        set(value) {
            field = value
            if (value !== null) {
                container.setThumbnailDrawable(value)
            }
            updateRenderingStatus(thumbnailReady = field != null)
        }

    /**
     * Status listeners are cleared before the renderer and thumbnail are dropped, so the changes
     * those steps post find an empty listener set when they run.
     */
    fun recycle() {
        Debugger.d(TAG) { "[recycle]" }
        clearSlotOverlays()
        gesture.gesturedView = null
        container.onConstrainAreaChanged = null
        container.onContentSizeChanged = null
        viewData = null
        container.clear()
        renderingStatusListeners.clear()
        gesture.resetTransform()
        contentRenderer?.reset()
        contentRenderer = null
        thumbnail = null
        slot = -1
    }

    /**
     * Duplicates are ignored with a warning; a new overlay is attached to the current parent, if
     * any, and receives the stored inset right away.
     */
    fun attachSlotOverlay(slotOverlay: PhotoSlotOverlay) {
        if (slotOverlays.contains(slotOverlay)) {
            Debugger.w(TAG) { "[attachSlotOverlay] ignore, slotOverlay has been attached" }
            return
        }
        slotOverlays += slotOverlay
        containerParentView?.let(slotOverlay::attach)
        with(slotOverlayInset) {
            slotOverlay.onInsetChanged(left, top, right, bottom)
        }
    }

    /**
     * Bit set: ThumbnailReady is 1, ContentReady is 2. plus and minus return the receiver when no
     * bit changes, otherwise a CombinedRenderingStatus; e.g. NoReady + ThumbnailReady gives bits
     * 1, then + ContentReady gives bits 3.
     */
    sealed class RenderingStatus(private val bits: Int) {

        internal operator fun plus(other: RenderingStatus): RenderingStatus {
            val newBits = bits or other.bits
            return if (newBits == bits) {
                this
            } else {
                CombinedRenderingStatus(newBits)
            }
        }

        internal operator fun minus(other: RenderingStatus): RenderingStatus {
            val newBits = bits and other.bits.inv()
            return if (newBits == bits) {
                this
            } else {
                CombinedRenderingStatus(newBits)
            }
        }

        /**
         * True when every bit of other is set, so NoReady, with no bits, is contained in every
         * status.
         */
        operator fun contains(other: RenderingStatus): Boolean {
            return (this.bits and other.bits) == other.bits
        }

        val isThumbnailReady: Boolean
            get() = ThumbnailReady in this

        val isContentReady: Boolean
            get() = ContentReady in this

        /**
         * Compares bits only, so CombinedRenderingStatus(1) equals ThumbnailReady.
         */
        override fun equals(other: Any?): Boolean {
            return (other as? RenderingStatus)?.bits == bits
        }

        override fun hashCode(): Int {
            return bits
        }

        override fun toString(): String {
            return "RenderingStatus(0x${bits.toString(16)})"
        }

        internal object NoReady : RenderingStatus(0)

        internal object ThumbnailReady : RenderingStatus(1)

        internal object ContentReady : RenderingStatus(2)

        class CombinedRenderingStatus(bits: Int) : RenderingStatus(bits)
    }

    /**
     * A new listener is called at once and synchronously, with NoReady as the old status, so it
     * starts from the current state; later changes arrive posted.
     */
    internal fun addRenderingStatusListener(listener: RenderingStatusListener) {
        renderingStatusListeners += listener
        listener.onRenderingStatusChanged(slot, viewData, RenderingStatus.NoReady, currentRenderingStatus)
    }

    internal fun removeRenderingStatusListener(listener: RenderingStatusListener) {
        renderingStatusListeners -= listener
    }

    /**
     * Overlays are notified only when at least one edge differs from the stored inset.
     */
    fun setSlotOverlayInset(left: Int, top: Int, right: Int, bottom: Int) {
        Debugger.d(TAG) { "[setSlotOverlayInset] slot=${slot}, left=${left}, top=${top}, right=${right}, bottom=${bottom}." }
        if (slotOverlayInset.left == left && slotOverlayInset.top == top && slotOverlayInset.right == right && slotOverlayInset.bottom == bottom) {
            Debugger.d(TAG) { "[setSlotOverlayInset] slot=${slot}, is repetition. ignore" }
            return
        }
        slotOverlayInset.set(left, top, right, bottom)
        slotOverlays.forEach { it.onInsetChanged(left, top, right, bottom) }
    }

    fun clearSlotOverlays() {
        // Iterates a copy because detachSlotOverlay removes entries from slotOverlays.
        slotOverlays.toSet().forEach(::detachSlotOverlay)
    }

    fun detachSlotOverlay(slotOverlay: PhotoSlotOverlay) {
        if (!slotOverlays.contains(slotOverlay)) {
            Debugger.w(TAG) { "[detachSlotOverlay] ignore, slotOverlay not attached" }
            return
        }
        slotOverlays -= slotOverlay
        containerParentView?.let(slotOverlay::detach)
    }

    /**
     * Bounding box of the container under its current matrix, written into the shared
     * slotVisibleRect.
     */
    internal fun getSlotVisibleRect(): Rect {
        val matrix = container.matrix
        slotVisibleRect.set(calculateVisibleRect(matrix))
        return slotVisibleRect
    }

    /**
     * Each argument defaults to the bit currently held, so callers pass only the flag they change,
     * and the status is rebuilt from NoReady.
     */
    private fun updateRenderingStatus(
        thumbnailReady: Boolean = currentRenderingStatus.contains(RenderingStatus.ThumbnailReady),
        contentReady: Boolean = currentRenderingStatus.contains(RenderingStatus.ContentReady),
    ) {
        val oldStatus = currentRenderingStatus
        var newStatus: RenderingStatus = RenderingStatus.NoReady
        if (thumbnailReady) {
            newStatus += RenderingStatus.ThumbnailReady
        }
        if (contentReady) {
            newStatus += RenderingStatus.ContentReady
        }
        if (newStatus != currentRenderingStatus) {
            currentRenderingStatus = newStatus
            // slot and data are taken now, not when the listeners run
            val currentSlot = slot
            val currentViewData = viewData
            // The listener set is read when the posted block runs, so listeners removed in the
            // meantime are skipped.
            container.postOnAnimation {
                renderingStatusListeners.forEach { listener ->
                    listener.onRenderingStatusChanged(currentSlot, currentViewData, oldStatus, newStatus)
                }
            }
        }
    }

    /**
     * Container constraint-area and content-size reports drive the gesture's limits.
     */
    private fun bindGesture() {
        gesture.gesturedView = container
        container.onConstrainAreaChanged = { left, top, right, bottom ->
            gesture.setConstraintArea(left, top, right, bottom)
        }
        container.onContentSizeChanged = { width, height ->
            gesture.setContentSize(width, height)
        }
    }

    /**
     * Overlays receive the container's matrix first, then onTransformUpdated runs; the renderer is
     * told only when the container's parent is a View.
     */
    private fun notifyTransformChanged(slot: Int, containerView: View, control: AnimationControl) {
        slotOverlays.forEach { overlay ->
            overlay.onSlotTransformChanged(containerView.matrix)
        }
        onTransformUpdated(slot, control)
        (containerView.parent as? View)?.let {
            contentRenderer?.onTransformUpdated?.invoke(slot, it, control)
        }
    }

    override fun toString(): String = name

    val name: String
        get() = "PhotoSlot#$slot"

    fun <T : View> findViewById(res: Int): T {
        return container.findViewById(res)
    }

    fun <T : View> findViewByTag(tag: Any): T {
        return container.findViewWithTag(tag)
    }

    fun setRecommendSize(width: Int, height: Int) {
        container.recommendSize = Size(width, height)
    }

    val animationPropertiesProvider: AnimationPropertyProvider
        get() = gesture.animationControl.animationProperties

    /**
     * Reads 0 and ignores writes while there is no parent view.
     */
    var slotTranslationZ: Float
        get() = containerParentView?.translationZ ?: 0f
        set(value) {
            containerParentView?.translationZ = value
        }

    /**
     * True only when the parent's locally visible rect covers its full size; e.g. a 1080x2400
     * parent that shows only 1200 rows gives false.
     */
    val isViewFullyVisible: Boolean
        get() {
            val detail = containerParentView ?: return false
            val drawingRect = Rect()
            return detail.getLocalVisibleRect(drawingRect) &&
                drawingRect.width() == detail.width && drawingRect.height() == detail.height
        }

    /**
     * Both dimensions read 0 until ensureContainerView has created the container.
     */
    val height: Int
        get() = if (::container.isInitialized) container.height else 0

    val width: Int
        get() = if (::container.isInitialized) container.width else 0

    /**
     * Without a parent, outRect is emptied and false is returned.
     */
    fun getRendererVisibleRect(outRect: Rect): Boolean =
        containerParentView?.getLocalVisibleRect(outRect) ?: run {
            outRect.setEmpty()
            false
        }

    /**
     * outLocation must hold at least two entries; without a parent both are set to 0.
     */
    fun getRendererLocationInWindow(@androidx.annotation.Size(2) outLocation: IntArray) {
        if (containerParentView != null) {
            containerParentView!!.getLocationInWindow(outLocation)
        } else {
            outLocation[0] = 0
            outLocation[1] = 0
        }
    }

    /**
     * Layout size times scale, e.g. width 1000 at scaleX 0.5 gives 500; 0 when there is no parent.
     */
    val rendererOrientedDimen: SizeF
        get() {
            val width = containerParentView?.run {
                width * scaleX
            } ?: 0f
            val height = containerParentView?.run {
                height * scaleY
            } ?: 0f
            return SizeF(width, height)
        }

    /**
     * Without a parent, outRect is emptied and false is returned; with one, it is always true.
     */
    fun getRendererHitRect(outRect: Rect): Boolean =
        containerParentView?.run {
            getHitRect(outRect)
            true
        } ?: run {
            outRect.setEmpty()
            false
        }

    fun resetRotation() {
        gesture.resetRotation()
    }

    fun resetToFullScreen() {
        gesture.resetToFullScreen()
    }

    /**
     * Losing focus resets to full screen; gaining it replays the current transform so overlays and
     * callbacks match it. The renderer is told last in both cases.
     */
    fun onSlotFocusChanged(isFocus: Boolean) {
        if (!isFocus) {
            resetToFullScreen()
        } else {
            notifyTransformChanged(slot, container, gesture.animationControl)
        }
        contentRenderer?.onFocusChanged(isFocus)
    }

    /**
     * Maps the four container corners and takes their min and max; e.g. a 100x200 container under
     * a 90 degree rotation about the origin maps to (0,0), (0,100), (-200,0) and (-200,100),
     * giving Rect(-200, 0, 0, 100). toInt truncates toward zero.
     */
    @VisibleForTesting
    fun calculateVisibleRect(matrix: Matrix): Rect {
        val corners = floatArrayOf(
            0f, 0f,
            container.width.toFloat(), 0f,
            0f, container.height.toFloat(),
            container.width.toFloat(), container.height.toFloat()
        )

        matrix.mapPoints(corners)

        val left = MathUtil.min(arrayOf(corners[0], corners[2], corners[4], corners[6])).toInt()
        val top = MathUtil.min(arrayOf(corners[1], corners[3], corners[5], corners[7])).toInt()
        val right = MathUtil.max(arrayOf(corners[0], corners[2], corners[4], corners[6])).toInt()
        val bottom = MathUtil.max(arrayOf(corners[1], corners[3], corners[5], corners[7])).toInt()

        return Rect(
            left,
            top,
            right,
            bottom
        )
    }

    companion object {
        private const val TAG = "PhotoSlot"
    }
}
