/*
 * Keeps a map of timeline presentations keyed by type, tracks the current one and the one shown
 * before it, and routes scrolling, layout, padding, listeners and drawing to them.
 * setPresentations must run before anything else: it fills the map, picks the current
 * presentation, wires each one to the shared layout and animation listeners, and brings the
 * current one to the foreground. Scroll calls move only the current presentation's layouter.
 * syncScrollPresentations then copies the position to related types once the travel since the last
 * sync reaches half the view height. forEachPresentation visits the current one first, then the
 * last one, then the rest.
 */
package com.oplus.gallery.business_lib.timeline.presentation

import android.graphics.Canvas
import androidx.annotation.VisibleForTesting
import com.oplus.aiunit.vision.PresentationForegroundUpdater
import com.oplus.gallery.business_lib.timeline.diff.ElementAdapter
import com.oplus.gallery.business_lib.timeline.layout.OnLayoutVisibleChangeListener
import com.oplus.gallery.business_lib.timeline.layout.OnScrollListener
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.abs

class PresentationManager(
    private val timelineView: TimelineView,
    private val layoutListener: BasePresentation.OnLayoutListener,
) : SwitchAnimationListener {

    companion object {
        private const val TAG = "TIMELINE.PresentationManager"
    }

    private val presentations = mutableMapOf<String, BasePresentation<*>>()

    /**
     * Until setPresentations runs, the map is empty, so isPresentationValid fails for this
     * placeholder and forEachPresentation skips it.
     */
    private var _curPresentation: BasePresentation<*> = EmptyPresentation()
    val curPresentation get() = _curPresentation
    /**
     * Starts equal to the current presentation. setPresentations swaps it for the map instance of
     * the same type, so a reference from an older list is replaced.
     */
    private var _lastPresentation: BasePresentation<*> = _curPresentation
    var lastPresentation: BasePresentation<*>
        get() = _lastPresentation
        set(value) {
            _lastPresentation = value
        }

    /**
     * Scroll position of the current layouter at the last sync. It is not reset on switch, so the
     * first sync after a switch measures from the old presentation's position.
     */
    private var lastScrollPosition = 0
    var syncScrollStrategy: ISyncScrollStrategy = NullSyncScrollStrategy()

    var revertLayoutDirection = true
        set(value) {
            // The early return stops an unchanged value from forcing every presentation to reset
            // its scroll position.
            if (field == value) {
                return
            }
            field = value
            forEachPresentation {
                it.revertLayoutDirection = value
                it.needResetScrollPosition = true
            }
        }

    fun setOnLayoutVisibleChangeListener(listener: OnLayoutVisibleChangeListener?) {
        forEachPresentation { it.layoutVisibleChangeListener = listener }
    }

    fun isPresentationReachable(types: List<String>): Boolean =
        types.all { type -> isPresentationReachable(type) }

    /**
     * An unregistered type gives a null presentation and counts as reachable. A registered one is
     * reachable only when its layouter reports at least one item.
     */
    fun isPresentationReachable(type: String): Boolean {
        val presentation = getPresentation(type)
        val displayItemCount = presentation?.layouter?.allItemSize() ?: 0
        return presentation == null || displayItemCount > 0
    }

    fun getPresentation(type: String) = presentations[type]

    @VisibleForTesting
    fun isPresentationValid(presentation: BasePresentation<*>) =
        presentations.containsKey(presentation.type)

    fun setFooterHeight(height: Int, type: String) {
        presentation(type)?.setFooterHeight(height)
    }

    fun setHeaderHeight(height: Int, type: String) {
        presentation(type)?.setHeaderHeight(height)
    }

    private fun syncScrollPresentations() {
        // 距上次同步的滚动距离不足半屏高度时不同步
        if (abs(curPresentation.layouter.scrollPosition() - lastScrollPosition) < timelineView.height * 0.5F) {
            return
        }
        syncScrollStrategy.getSyncScrollPresentationList(curPresentation.type).forEach {
            if (it != curPresentation.type) {
                presentation(it)?.let { presentation ->
                    syncScrollStrategy.syncScroll(curPresentation, presentation)
                    // The target was just aligned by the strategy, so its pending reset is cleared
                    // to keep the synced position.
                    presentation.needResetScrollPosition = false
                }
            }
        }
        lastScrollPosition = curPresentation.layouter.scrollPosition()
    }

    fun scrollBy(dy: Int, isSync: Boolean = true): Int {
        // Returns the distance the layouter actually moved, which may differ from dy. A zero dy
        // skips the sync.
        val realScrollOffset = curPresentation.layouter.scrollBy(dy)
        if (isSync && dy != 0) {
            syncScrollPresentations()
        }
        return realScrollOffset
    }

    fun scrollTo(scrollPosition: Int) {
        curPresentation.layouter.scrollTo(scrollPosition)
        syncScrollPresentations()
    }

    fun scrollItemToVisibleRange(itemPosition: Int) {
        curPresentation.layouter.scrollItemToVisibleRange(itemPosition)
        syncScrollPresentations()
    }

    private val animationListeners = ArrayList<ElementAdapter.OnAnimationListener>()
    /**
     * One listener object is handed to every presentation and fans out to the list, so listeners
     * added later need no rewiring.
     */
    private val elementAnimationListener = object : ElementAdapter.OnAnimationListener {

        override fun onFinish() {
            animationListeners.forEach { it.onFinish() }
        }

        override fun onStart() {
            animationListeners.forEach { it.onStart() }
        }
    }

    fun addElementAnimationListener(listener: ElementAdapter.OnAnimationListener) {
        // Duplicates are ignored, so each listener fires once per event.
        if (!animationListeners.contains(listener)) {
            animationListeners.add(listener)
        }
    }

    fun removeElementAnimationListener(listener: ElementAdapter.OnAnimationListener) {
        animationListeners.remove(listener)
    }

    fun setPresentations(presentationList: List<BasePresentation<*>>, curType: String? = null) {
        if (presentationList.isEmpty()) {
            throw IllegalArgumentException("setPresentations. Can't set empty presentations.")
        }
        // The old entries are dropped. An unknown or null curType falls back to the first list
        // element.
        this.presentations.clear()
        presentationList.forEach { this.presentations[it.type] = it }

        _curPresentation = curType?.let { this.presentations[curType] } ?: presentationList.first()

        forEachPresentation {
            // Rebinds the last presentation to the new instance of the same type, if there is one.
            if (_lastPresentation.type == it.type) {
                _lastPresentation = it
            }
            it.layoutListener = layoutListener
            it.initialize(timelineView)
            it.elementAnimationListener = elementAnimationListener
        }
        curPresentation.foreground()
    }

    var switchCallback: ((String, String) -> Unit)? = null
    fun switchPresentation(targetType: String): Boolean {
        GLog.d(TAG, "switchPresentation. targetType:$targetType currentType:${curPresentation.type}")
        val targetPresentation = presentation(targetType)
        // Returns false for an unknown type or one that is already current. Current and last are
        // updated before the updater and the callback run.
        if (targetPresentation != null && targetPresentation != curPresentation) {
            _lastPresentation = curPresentation
            _curPresentation = targetPresentation

            forEachPresentation(PresentationForegroundUpdater(this))

            switchCallback?.invoke(_lastPresentation.type, _curPresentation.type)
            return true
        }
        return false
    }

    fun updateSwitchProgress(progress: Float) {
        // Only presentations with a switch animation take the progress. The invalidate makes the
        // view redraw at the new frame.
        forEachPresentation { it.switchAnimation?.setProgress(progress) }
        timelineView.invalidate()
    }

    fun refreshRTLMode(isRTLMode: Boolean) {
        forEachPresentation { it.refreshRTLMode(isRTLMode) }
    }

    fun presentation(type: String) = presentations[type]

    fun presentationSize() = presentations.size

    fun setPadding(paddingTop: Int, paddingBottom: Int) {
        GLog.d(TAG, "setPadding. paddingTop=$paddingTop, paddingBottom=$paddingBottom")
        forEachPresentation { it.setPadding(paddingTop, paddingBottom) }
    }

    fun onLayout(width: Int, height: Int) {
        forEachPresentation { it.onLayout(width, height, true) }
    }

    fun forEachPresentation(action: (presentation: BasePresentation<*>) -> Unit) {
        // Current and last are passed only if their type is in the map. The loop below skips those
        // two instances.
        if (isPresentationValid(curPresentation)) {
            action.invoke(curPresentation)
        }
        if (lastPresentation != curPresentation && isPresentationValid(lastPresentation)) {
            action.invoke(lastPresentation)
        }
        presentations.forEach {
            if (it.value != curPresentation && it.value != lastPresentation) {
                action.invoke(it.value)
            }
        }
    }

    fun onDraw(canvas: Canvas) {
        var isDrewPresentationTop = false
        // The first pass draws presentations not in the top layer, and the second draws top-layer
        // ones over them. Presentations without a switch animation are skipped in both passes.
        presentations.values.forEach {
            if (it.switchAnimation?.isInTopLayer() == false) {
                isDrewPresentationTop = true
                it.draw(canvas)
            }
        }
        presentations.forEach {
            if (it.value.switchAnimation?.isInTopLayer() == true) {
                isDrewPresentationTop = true
                it.value.draw(canvas)
            }
        }
        // When no presentation has a switch animation, only the current one is drawn.
        if (!isDrewPresentationTop) {
            curPresentation.draw(canvas)
        }
    }

    override fun onSwitchAnimationStart(fromType: String, toType: String) {
        // Checkbox animations stay off during a switch and are turned back on in
        // onSwitchAnimationEnd.
        forEachPresentation { it.isCheckBoxAnimEnable = false }
    }

    override fun onSwitchAnimationEnd(fromType: String, toType: String) {
        forEachPresentation { it.isCheckBoxAnimEnable = true }
    }

    fun onStart() {
        // Only the current presentation is moved to the foreground or background.
        curPresentation.foreground()
    }

    fun onStop() {
        curPresentation.background()
    }

    // 只有当前展示的 presentation 滚动时才回调
    fun setOnScrollListener(listener: OnScrollListener?) {
        forEachPresentation { presentation ->
            presentation.layouter.setOnScrollListener {
                // The check runs at scroll time, so after a switch the listener follows the new
                // current presentation without registering again. A null listener makes every
                // wrapper a no-op.
                if (presentation == curPresentation) {
                    listener?.onScroll()
                }
            }
        }
    }
}
