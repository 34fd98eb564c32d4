/*
 * Hosts one horizontal ViewPager child and connects a PhotoPagerAdapter's slot events to both a
 * SlotLoadingStrategy and the pager's internal RecyclerView adapter. Adapter events reach
 * adapterObserver, which calls the loading strategy first and then, for structural changes, the
 * RecyclerView adapter. The strategy creates, attaches, detaches and releases PhotoSlots through
 * PagerSlotRefresh, which forwards to SlotScratch, and asks PagerSlotLookup for the focused
 * position and the slot count. Page selections from the ViewPager are passed on to the adapter,
 * the focus strategy and the loading strategy, and each slot created here reports rendering status
 * to every registered listener. The ViewPager is built during init by reflection from a
 * configurable class, and hostLifecycle is expected to be set before adapter.
 */
package com.oplus.gallery.photopager

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Px
import androidx.core.view.NestedScrollingChild
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiunit.vision.LifecycleEventRouter
import com.oplus.gallery.photopager.animationcontrol.AnimationControl
import com.oplus.gallery.photopager.strategy.EmptySlotLoadingProxy
import com.oplus.gallery.photopager.strategy.SlotFocusStrategy
import com.oplus.gallery.photopager.strategy.SlotLoadingStrategy
import com.oplus.gallery.photopager.strategy.SlotLookup
import com.oplus.gallery.photopager.strategy.SlotRefresh
import com.oplus.gallery.photopager.strategy.windowstrategy.WindowLoadingStrategy
import com.oplus.gallery.photopager.viewpager.widget.MarginPageTransformer
import com.oplus.gallery.photopager.viewpager.widget.ViewPager
import java.lang.reflect.Constructor

/**
 * 图片翻页控件，内部使用ViewPager展示页面，并通过Slot缓存池复用PhotoSlot。
 */
class PhotoPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) :
    ViewGroup(context, attrs, defStyleAttr, defStyleRes), NestedScrollingChild {
    /**
     * 常量定义。
     */
    companion object {
        private const val tag = "PhotoPager"

        /** 未指定的尺寸。 */
        const val UNSPECIFIED_SIZE = -1
        /**
         * Compared against the pager's scroll state in PageChangeListener.onPageScrollStateChanged
         * to track whether a page change follows a drag.
         */
        const val SCROLL_STATE_IDLE = 0
        const val SCROLL_STATE_DRAGGING = 1
        const val SCROLL_STATE_SETTLING = 2

        /** 默认的ViewPager实现类型。 */
        private val DEFAULT_PAGER_CLASS: Class<PhotoViewPager> = PhotoViewPager::class.java
    }

    /**
     * 只对可见区域内的条目执行持久动画，出现动画和其余条目的动画直接结束。
     */
    internal class PhotoItemAnimator : DefaultItemAnimator() {
        /**
         * Appearance animations are never run: the holder is marked finished at once and false
         * reports that no animation was started.
         */
        override fun animateAppearance(
            viewHolder: RecyclerView.ViewHolder,
            preLayoutInfo: ItemHolderInfo?,
            postLayoutInfo: ItemHolderInfo
        ): Boolean {
            dispatchAnimationFinished(viewHolder)
            return false
        }

        override fun animatePersistence(
            viewHolder: RecyclerView.ViewHolder,
            preInfo: ItemHolderInfo,
            postInfo: ItemHolderInfo
        ): Boolean {
            // Assumes the item view is attached; the cast fails if its parent is null.
            val parent = viewHolder.itemView.parent as View
            // Persistence animations run only when the post-layout rect overlaps the parent on
            // both axes, e.g. with a parent 1080 wide, a page at left = 1080 fails this test and
            // is finished immediately.
            if (postInfo.right > 0 && postInfo.left < parent.width) {
                // Inside the horizontal range, a page entirely above or below the parent is also
                // finished without animating.
                return if (postInfo.bottom <= 0 || postInfo.top >= parent.height) {
                    dispatchAnimationFinished(viewHolder)
                    false
                } else {
                    super.animatePersistence(viewHolder, preInfo, postInfo)
                }
            }

            // Reached when the page lies wholly left or right of the parent.
            dispatchAnimationFinished(viewHolder)
            return false
        }
    }

    /**
     * 带间距的翻页变换器。
     *
     * RecyclerView动画进行中时跳过页面变换，
     * 仅当页面位于整数位置且可见宽度与RecyclerView不一致时才执行变换。
     */
    private class SlotPageTransformer(@Px margin: Int) : MarginPageTransformer(margin) {
        /**
         * Reused on every transformPage call so that no Rect is allocated per frame.
         */
        private val pageRc = Rect()
        private val parentRc = Rect()

        /**
         * When the parent RecyclerView is not animating, the margin transform is always applied.
         * While it animates, the transform runs only for a page at a whole-number position whose
         * visible width differs from the RecyclerView's.
         */
        override fun transformPage(view: View, position: Float) {
            val parent = view.parent
            var skipTransform = false
            if (parent is RecyclerView && parent.isAnimating) {
                skipTransform = true
                // Math.rint rounds to the nearest whole number, half to even: position 1.0 stays
                // 1.0 and matches, while 0.5 becomes 0.0, does not match, and the transform is
                // skipped.
                val pageOffset: Float = Math.rint(position.toDouble()).toFloat()
                if (pageOffset == position) {
                    view.getGlobalVisibleRect(pageRc)
                    parent.getGlobalVisibleRect(parentRc)
                    // E.g. a page at position 1.0 that is off screen has visible width 0 against a
                    // parent width of 1080, so it still gets transformed.
                    if (pageRc.width() != parentRc.width()) {
                        Debugger.d(tag) { "miss page found, at $position" }
                        skipTransform = false
                    }
                }
            }
            if (!skipTransform) {
                super.transformPage(view, position)
            }
        }
    }

    /**
     * 默认的ViewPager实现，内部RecyclerView使用[PhotoItemAnimator]，
     * 并在设置翻页变换器时保留原有的条目动画。
     */
    class PhotoViewPager @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
        defStyleRes: Int = 0,
    ) : ViewPager(context, attrs, defStyle, defStyleRes) {
        /**
         * Set in onCreateRecyclerView; setPageTransformer reads it, so calling that first would
         * throw for an uninitialized lateinit.
         */
        private lateinit var internalRecyclerViewImpl: RecyclerView

        override fun onCreateRecyclerView(context: Context?): RecyclerView {
            return super.onCreateRecyclerView(context).also {
                internalRecyclerViewImpl = it
                it.itemAnimator = PhotoItemAnimator()
            }
        }

        /**
         * The current item animator is saved before the base call and put back after it, so
         * whatever the base class does to the animator, the PhotoItemAnimator installed in
         * onCreateRecyclerView stays in place.
         */
        override fun setPageTransformer(transformer: PageTransformer?) {
            val itemAnimator = internalRecyclerViewImpl.itemAnimator
            super.setPageTransformer(transformer)
            internalRecyclerViewImpl.itemAnimator = itemAnimator
        }
    }

    /**
     * SlotScratch is created on first use and schedules its work on this view's message queue
     * through PagerSlotScheduler.
     */
    private val slotScratchLazy = lazy { SlotScratch(context, PagerSlotScheduler()) }
    private val slotScratch by slotScratchLazy

    /**
     * The same SlotScratch instance, viewed as the focus strategy; reading it also creates
     * slotScratch.
     */
    private val slotFocusStrategyLazy = lazy<SlotFocusStrategy> { slotScratch }
    private val slotFocusStrategy by slotFocusStrategyLazy

    /**
     * Marker for Int values that hold a scroll state; with SOURCE retention it is not kept after
     * compilation.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ScrollState

    /**
     * Each callback reads loadingStrategy at call time, so events reach whichever strategy is
     * current. Structural events go to the loading strategy before the RecyclerView adapter.
     */
    private val adapterObserver: PhotoPagerAdapterObserver = object : PhotoPagerAdapterObserver {
        @SuppressLint("NotifyDataSetChanged")
        override fun onDataSetChanged() {
            Debugger.d(PhotoPager.tag) {
                "adapterObserverNotifier onDataSetChanged"
            }
            // The RecyclerView is told after the strategy, so any rebind it triggers happens once
            // the strategy has the new data.
            loadingStrategy.notifyDataSetChanged()
            internalViewPagerAdapter.notifyDataSetChanged()
        }

        // Invalidation events go only to the loading strategy; the RecyclerView adapter is not
        // notified.
        override fun onSlotInvalidated(position: Int) {
            Debugger.d(PhotoPager.tag) {
                "adapterObserverNotifier onSlotInvalidated position = $position"
            }
            loadingStrategy.notifySlotInvalidated(position)
        }

        override fun onDataSetInvalidated() {
            Debugger.d(PhotoPager.tag) {
                "adapterObserverNotifier onDataSetInvalidated"
            }
            loadingStrategy.notifyDataSetInvalidate()
        }

        // Inserted range is index to index + count - 1; the same range is given to the strategy
        // and to the RecyclerView.
        override fun onSlotBatchInserted(index: Int, count: Int) {
            Debugger.d(PhotoPager.tag) {
                "adapterObserverNotifier onSlotBatchInserted index = $index, count = $count"
            }
            loadingStrategy.notifySlotsInserted(index, count)
            internalViewPagerAdapter.notifyItemRangeInserted(index, count)
        }

        override fun onSlotBatchChanged(index: Int, count: Int) {
            Debugger.d(PhotoPager.tag) {
                "adapterObserverNotifier onSlotBatchChanged index = $index, count = $count"
            }
            // The strategy gets one call per position, e.g. index 3 and count 2 give calls for 3
            // and 4; a count of 0 makes no calls but still sends the range notification.
            for (position in index until index + count) {
                loadingStrategy.notifySlotChanged(position)
            }
            internalViewPagerAdapter.notifyItemRangeChanged(index, count)
        }

        override fun onSlotBatchRemoved(index: Int, count: Int) {
            Debugger.d(PhotoPager.tag) {
                "adapterObserverNotifier onSlotBatchRemoved index = $index, count = $count"
            }
            loadingStrategy.notifySlotsRemoved(index, count)
            internalViewPagerAdapter.notifyItemRangeRemoved(index, count)
        }

        // Only the loading strategy is told that a batch of updates has ended.
        override fun onSlotBatchEventFinished() {
            Debugger.d(PhotoPager.tag) {
                "adapterObserverNotifier onSlotBatchEventFinished"
            }
            loadingStrategy.notifySlotsUpdateEventsFinished()
        }

        override fun onSlotMoved(fromPosition: Int, toPosition: Int) {
            Debugger.d(PhotoPager.tag) {
                "adapterObserverNotifier onSlotMoved fromPosition = $fromPosition, toPosition = $toPosition"
            }
            loadingStrategy.notifySlotsMoved(fromPosition, toPosition)
            internalViewPagerAdapter.notifyItemMoved(fromPosition, toPosition)
        }
    }
    /**
     * Swapping adapters is serialized on this PhotoPager. Setting the same instance does nothing;
     * a null host lifecycle is only logged and the swap still goes ahead.
     */
    var adapter: PhotoPagerAdapter? = null
        set(value) {
            synchronized(this@PhotoPager) {
                if (field != value) {
                    if (hostLifecycle == null) {
                        Debugger.e(
                            PhotoPager.tag,
                            "hostLifecycle can't be null and should assign hostLifecycle before setup adapter"
                        )
                    }
                    // The observer moves from the old adapter to the new one, so the old adapter's
                    // events stop reaching the strategy.
                    field?.observable?.unregisterObserver(adapterObserver)
                    field = value
                    field?.observable?.registerObserver(adapterObserver)
                    // The current strategy is re-attached with new lookup and refresh objects;
                    // with a null adapter it is attached to EmptySlotLoadingProxy.
                    loadingStrategy.attach(
                        field ?: EmptySlotLoadingProxy,
                        PagerSlotLookup(),
                        PagerSlotRefresh()
                    )
                    // Called after the observer is registered, so any notification it raises
                    // reaches adapterObserver.
                    field?.notifyDataSetChanged()
                }
            }
        }

    var pagerMotionCallback: PhotoPagerMotionCallback = PhotoPagerMotionCallback(this)

    /** 通过PhotoSlot加载图片时使用的加载策略。 */
    var loadingStrategy: SlotLoadingStrategy = WindowLoadingStrategy(
        EmptySlotLoadingProxy,
        PagerSlotLookup(),
        PagerSlotRefresh()
    )
        set(value) {
            if (value == field) {
                return
            }
            // The old strategy is detached before the new one is attached, and setting the same
            // instance returns early so it is not detached from itself.
            field.detach()
            field = value
            field.attach(
                adapter ?: EmptySlotLoadingProxy,
                PagerSlotLookup(),
                PagerSlotRefresh()
            )
        }

    /**
     * 将Slot的创建、绑定与回收转交给SlotScratch。
     */
    private inner class PagerSlotRefresh : SlotRefresh {
        /**
         * The strategy drives the slot lifecycle through these calls; SlotScratch owns the slots.
         */
        override fun attachSlot(position: Int, photoSlot: PhotoSlot) =
            this@PhotoPager.slotScratch.attachPhotoSlot(position, photoSlot)

        override fun detachSlot(position: Int, photoSlot: PhotoSlot) =
            this@PhotoPager.slotScratch.detachPhotoSlot(position, photoSlot)

        /**
         * Dropping the dispatcher on release stops a released slot from reporting rendering status
         * to this pager's listeners.
         */
        override fun releaseSlot(photoSlot: PhotoSlot) {
            this@PhotoPager.slotScratch.releasePhotoSlot(photoSlot)
            photoSlot.removeRenderingStatusListener(renderingStatusDispatcher)
        }

        /**
         * Each slot created here reports rendering status to renderingStatusDispatcher until it is
         * released.
         */
        override fun createSlot(): PhotoSlot =
            this@PhotoPager.slotScratch.createPhotoSlot().also {
                it.addRenderingStatusListener(renderingStatusDispatcher)
            }
    }

    /**
     * Focus is the pager's current item; count is the adapter's slot count, or 0 when there is no
     * adapter.
     */
    private inner class PagerSlotLookup : SlotLookup {
        override fun onLookupFocusSlot(): Int = this@PhotoPager.currentSelection

        override fun onLookupSlotCount(): Int = internalViewPagerAdapter.itemCount
    }

    /**
     * Work runs through this view's post queue, and cancel removes a runnable that has not run
     * yet.
     */
    private inner class PagerSlotScheduler : SlotScratch.Scheduler {
        override fun cancel(runnable: Runnable) {
            this@PhotoPager.removeCallbacks(runnable)
        }

        override fun schedule(runnable: Runnable) {
            this@PhotoPager.post(runnable)
        }
    }

    /**
     * A change is pushed only to slots that already exist; the setter ignores an unchanged value.
     */
    var isSlotGestureEnabled = true
        set(value) {
            if (value != field) {
                field = value
                slotScratch.photoSlots.values.filterNotNull().forEach {
                    it.isGestureEnabled = field
                }
            }
        }

    /**
     *  外部设置Slot覆盖层内边距的方法，与当前值相同时忽略。
     */
    fun setSlotOverlayInset(original: Int, target: Int, edge: Int, deviation: Int) {
        Debugger.d(PhotoPager.tag) {
            "setSlotOverlayInset original: $original, target: $target, edge: $edge, deviation: $deviation"
        }
        // Parameters map to the rect as original to left, target to top, edge to right and
        // deviation to bottom; an identical inset returns early without touching the slots.
        if (slotOverlayInset.left == original
            && slotOverlayInset.top == target
            && slotOverlayInset.right == edge
            && slotOverlayInset.bottom == deviation
        ) {
            Debugger.d(PhotoPager.tag) {
                "insets unchanged, skip!"
            }
            return
        }
        slotOverlayInset.set(original, target, edge, deviation)

        slotScratch.photoSlots.values.forEach { it.setSlotOverlayInset(original, target, edge, deviation) }
    }

    var onTouchEventCallback: (Int, MotionEvent) -> Boolean = { _: Int, _: MotionEvent -> false }

    /** Slot覆盖层的内边距。 */
    private val slotOverlayInset = Rect()

    /** Slot变换更新时的回调。 */
    var onSlotTransformUpdated: (Int, AnimationControl) -> Unit = { _: Int, _: AnimationControl -> }

    /**
     * Registered on the pager inside pagerLazy, so it receives every page event.
     */
    private val pageChangeListener = PageChangeListener()
    private inner class PageChangeListener : ViewPager.OnPageChangeCallback() {
        // Starts as NO_POSITION, so the first selection sends an unfocus event for NO_POSITION.
        var lastSelectedPosition = RecyclerView.NO_POSITION
        // True from a drag until the pager is idle again; passed to the adapter with each
        // selection.
        var userScrolling = false
        // Order of steps: adapter, then focus strategy (old page unfocused, new page focused),
        // then loading strategy; lastSelectedPosition is updated last so the next call unfocuses
        // this page.
        override fun onPageSelected(position: Int) {
            // With an adapter that has no slots the focus becomes NO_POSITION; with no adapter at
            // all the raw position is used.
            val focusRealSlot = this@PhotoPager.adapter?.let {
                if (it.getSlotCount() == 0) {
                    RecyclerView.NO_POSITION
                } else {
                    position
                }
            } ?: position
            Debugger.d(PhotoPager.tag) { "onPageSelected position: $position, focusRealSlot: $focusRealSlot" }
            this@PhotoPager.adapter?.onSlotFocused(focusRealSlot, userScrolling)

            // The focus strategy gets raw pager positions, while the adapter and loading strategy
            // get focusRealSlot.
            this@PhotoPager.slotFocusStrategy.notifySlotUnfocusedEvent(lastSelectedPosition)
            this@PhotoPager.slotFocusStrategy.notifySlotFocusedEvent(position)

            this@PhotoPager.loadingStrategy.notifySlotFocusChanged(focusRealSlot)
            lastSelectedPosition = position
        }

        // SETTLING keeps the earlier value: a fling after a drag stays a user scroll until IDLE,
        // while a smooth scroll started from IDLE by code stays false.
        override fun onPageScrollStateChanged(state: Int) {
            // 拖拽时视为用户滑动，静止时清除，其余状态保持不变
            userScrolling = when (state) {
                SCROLL_STATE_IDLE -> false
                SCROLL_STATE_DRAGGING -> true
                else -> userScrolling
            }
            Debugger.d(PhotoPager.tag) { "onPageScrollStateChanged state: $state" }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            Debugger.d(PhotoPager.tag) {
                "onPageScrolled position: $position, positionOffset: $positionOffset, positionOffsetPixels: $positionOffsetPixels"
            }
        }
    }
    /**
     * Built on first access, which init forces after viewPagerClass is resolved.
     */
    private val pagerLazy = lazy {
        createViewPagerInstance(context, attrs, defStyleAttr, defStyleRes).apply {
            // Sets the transformer right after construction, which needs PhotoViewPager's
            // RecyclerView to exist already.
            setPageTransformer(SlotPageTransformer(margin = resources.getDimensionPixelSize(R.dimen.photoview__pager_default_gap)))
            id = ViewCompat.generateViewId()
            descendantFocusability = FOCUS_BEFORE_DESCENDANTS
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            orientation = RecyclerView.HORIZONTAL
            registerOnPageChangeCallback(pageChangeListener)
            // Attaches the pager as child 0 without addView, so adding it does not itself request
            // a layout.
            this@PhotoPager.attachViewToParent(this, 0, layoutParams)
            // Inside apply this sets the ViewPager's own adapter to the internal RecyclerView
            // adapter, not PhotoPager.adapter.
            adapter = internalViewPagerAdapter
        }
    }
    val pager by pagerLazy

    /** 外部定制的ViewPager实现类型，未指定时使用默认实现。 */
    private var viewPagerClass: Class<*> = DEFAULT_PAGER_CLASS

    /**
     * Any failure falls back to PhotoViewPager: no matching constructor, an exception thrown by
     * the constructor, or a class that is not a ViewPager and fails the cast.
     */
    private fun createViewPagerInstance(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ): ViewPager {
        return try {
            findViewPagerConstructor(viewPagerClass)?.let {
                // Cleared so that reflection can call the constructor.
                it.isAccessible = true
                // The arguments are chosen by the count of the constructor found: 2, 3 or 4
                // parameters.
                when (it.parameterCount) {
                    2 -> it.newInstance(context, attrs)
                    3 -> it.newInstance(context, attrs, defStyleAttr)
                    4 -> it.newInstance(context, attrs, defStyleAttr, defStyleRes)
                    else -> throw NoSuchMethodException()
                } as ViewPager
            } ?: throw NoSuchMethodException()
        } catch (e: Throwable) {
            Debugger.e(PhotoPager.tag, buildString {
                append("[createViewPagerInstance] cannot new an instance of the specified '")
                append(viewPagerClass)
                append("', create default ViewPager class instance instead")
            })
            PhotoViewPager(context, attrs, defStyleAttr, defStyleRes)
        }
    }

    /**
     * Tries public constructors from the longest signature to the shortest: 4, 3, then 2
     * parameters. Int::class.java is the primitive int, so only constructors taking primitive ints
     * match. Returns null when none exists.
     */
    private fun <T> findViewPagerConstructor(cls: Class<T>): Constructor<T>? {
        for (parameterTypes in listOf(
            arrayOf(
                Context::class.java,
                AttributeSet::class.java,
                Int::class.java,
                Int::class.java
            ),
            arrayOf(Context::class.java, AttributeSet::class.java, Int::class.java),
            arrayOf(Context::class.java, AttributeSet::class.java)
        )) {
            try {
                // The first match returns at once; each miss is logged and the next signature is
                // tried.
                return cls.getConstructor(*parameterTypes)
            } catch (e: Throwable) {
                Debugger.e(PhotoPager.tag, buildString {
                    append("[findViewPagerConstructor] no match constructor found for [")
                    append(parameterTypes.joinToString { it.name })
                    append(']')
                })
            }
        }
        return null
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The RecyclerView adapter behind the pager; it holds no data itself and asks
     * PhotoPager.adapter for the count.
     */
    private val internalViewPagerAdapter: RecyclerView.Adapter<PhotoItemHolder> =
        object : RecyclerView.Adapter<PhotoItemHolder>() {
            override fun getItemCount(): Int {
                val adapter = this@PhotoPager.adapter
                return adapter?.getSlotCount() ?: 0
            }

            override fun onBindViewHolder(holder: PhotoItemHolder, position: Int) {
                // Holders are recycled by RecyclerView, so any offset left by an earlier use is
                // cleared before SlotScratch binds the slot.
                holder.decorItemView.translationX = 0f
                holder.decorItemView.translationY = 0f
                this@PhotoPager.slotScratch.requestBindSlotHolder(holder)
                Debugger.d(PhotoPager.tag) { "onBindViewHolder position: $position, holder: $holder" }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoItemHolder =
                PhotoItemHolder(parent.context).also {
                    Debugger.d(PhotoPager.tag) { "onCreateViewHolder" }
                }
        }

    /** 外部指定的页面宽度，为-1时不做限制。 */
    private var specifiedPageWidth: Int = UNSPECIFIED_SIZE

    /**
     * Reads the width actually laid out, not specifiedPageWidth, and returns -1 when the pager has
     * no RecyclerView child. Setting it re-pads the RecyclerView at once; -1 removes the limit.
     */
    var pageWidth: Int
        get() {
            val rv = pager.findRecyclerView()
            return if (rv != null) {
                // E.g. pager width 1080 with 90 padding on each side gives 900.
                rv.width - rv.paddingLeft - rv.paddingRight
            } else {
                -1
            }
        }
        set(value) {
            specifiedPageWidth = value
            pager.adjustPagePadding()
        }

    /**
     * 当前选中Slot的可见区域，没有时为空。
     */
    val currentSlotVisibleRect = Rect()
        get() {
            // The same Rect instance is returned and overwritten on every read, so a caller that
            // keeps it must copy it; it is empty when no slot exists at the current selection.
            slotScratch.findPhotoSlot(currentSelection)?.let {
                field.set(it.getSlotVisibleRect())
            } ?: field.setEmpty()
            return field
        }

    /**
     * Centers pages of specifiedPageWidth by padding the RecyclerView; runs on each layout pass,
     * so it follows size changes.
     */
    private fun ViewPager.adjustPagePadding() {
        val rv = findRecyclerView()
        if (rv == null) {
            Debugger.e(PhotoPager.tag, "[adjustPagePadding] No RecyclerView found in children, please check invoking position")
            return
        }
        val clip: Boolean
        val spacing: Int
        // Without a page width, padding is 0 and clipping is back on, so each page fills the view.
        if (specifiedPageWidth == -1) {
            spacing = 0
            clip = true
        } else {
            // E.g. a width of 1080 and a page width of 900 give 90 on each side; clipping is
            // turned off so neighbouring pages show inside the padding.
            spacing = (this@PhotoPager.width - specifiedPageWidth) / 2
            clip = false
        }
        // The clip flags are written only together with a padding change.
        if (rv.paddingStart != spacing || rv.paddingEnd != spacing) {
            rv.setPaddingRelative(spacing, rv.paddingTop, spacing, rv.paddingBottom)
            rv.clipChildren = clip
            rv.clipToPadding = clip
        }
    }

    /** PhotoSlot渲染状态的监听者。 */
    private val renderingStatusListeners = mutableSetOf<PhotoSlot.RenderingStatusListener>()
    private val renderingStatusDispatcher = RenderingStatusDispatcher()

    /**
     * Fans out each slot's rendering status change to all listeners added through
     * addRenderingStatusListener.
     */
    private inner class RenderingStatusDispatcher : PhotoSlot.RenderingStatusListener {
        override fun onRenderingStatusChanged(
            slot: Int,
            viewData: Any?,
            oldRenderingStatus: PhotoSlot.RenderingStatus,
            newRenderingStatus: PhotoSlot.RenderingStatus
        ) {
            // Iterates a copy, so a listener can add or remove listeners during dispatch without a
            // ConcurrentModificationException.
            renderingStatusListeners.toSet().forEach { listener ->
                listener.onRenderingStatusChanged(
                    slot,
                    viewData,
                    oldRenderingStatus,
                    newRenderingStatus
                )
            }
        }
    }

    /**
     * Listeners are kept in a set, so a duplicate add keeps one registration but still replays the
     * current state.
     */
    fun addRenderingStatusListener(listener: PhotoSlot.RenderingStatusListener) {
        renderingStatusListeners.add(listener)
        // 向新的监听者分发已有PhotoSlot的当前渲染状态
        slotScratch.photoSlots.values.filterNotNull().forEach {
            // Replay reports each existing slot as a move from NoReady to its current status, so a
            // late listener sees the same state as an early one.
            listener.onRenderingStatusChanged(
                it.slot,
                it.viewData,
                PhotoSlot.RenderingStatus.NoReady,
                it.currentRenderingStatus
            )
        }
    }

    fun removeRenderingStatusListener(listener: PhotoSlot.RenderingStatusListener) {
        renderingStatusListeners.remove(listener)
    }

    private val lifecycleObserver: LifecycleEventObserver = LifecycleEventRouter(this, 5)
    /**
     * hostLifecycle reads and writes its owner through this object.
     */
    private val parasiticLifecycle = ParasiticLifecycle().apply {
        lifecycleEventObserver = lifecycleObserver
    }

    /**
     * Runs after the property initializers above it, so slotScratch, the listener and the internal
     * adapter already exist when the pager is forced at the end.
     */
    init {
        val attributeSet = context.obtainStyledAttributes(attrs, R.styleable.PhotoPager, defStyleAttr, defStyleRes)
        // Without the attribute, -1 leaves the page width unlimited.
        specifiedPageWidth = attributeSet.getDimensionPixelSize(R.styleable.PhotoPager_pageWidth, UNSPECIFIED_SIZE)
        // Setting true, the current value, does nothing; false pushes to existing slots and
        // creates slotScratch.
        isSlotGestureEnabled = attributeSet.getBoolean(R.styleable.PhotoPager_slotGestureEnabled, true)
        val viewPagerClassName = attributeSet.getString(R.styleable.PhotoPager_viewPagerClass)
        // The name is loaded through PhotoPager's class loader in edit mode and through the
        // context's class loader otherwise; a missing attribute or a load failure gives the
        // default class.
        viewPagerClass = viewPagerClassName?.let {
            try {
                (if (isInEditMode) PhotoPager::class.java.classLoader else context.classLoader)
                    .loadClass(viewPagerClassName)
            } catch (e: Throwable) {
                Debugger.e(
                    PhotoPager.tag,
                    "<init> cannot found Class '$viewPagerClassName' to override ViewPager implementation."
                )
                DEFAULT_PAGER_CLASS
            }
        } ?: DEFAULT_PAGER_CLASS
        // Recycled only after every attribute has been read. The pager is forced after this, since
        // its lazy builder reads viewPagerClass, which is set just above.
        attributeSet.recycle()

        // 预请求ViewPager的实例。
        pager
    }

    /**
     * 设置adapter之前需要指定宿主生命周期。
     */
    var hostLifecycle: LifecycleOwner?
        get() = parasiticLifecycle.hostLifecycleOwner
        set(value) {
            // A null owner is logged but still stored.
            parasiticLifecycle.hostLifecycleOwner = value
            if (hostLifecycle == null) {
                Debugger.e(
                    PhotoPager.tag,
                    "hostLifecycle can't be null and should assign hostLifecycle before setup adapter"
                )
            }
        }

    var offScreenPageLimit: Int
        set(value) {
            pager.offscreenPageLimit = value
        }
        get() = pager.offscreenPageLimit

    val currentSelection: Int
        get() = pager.currentItem

    @ScrollState
    val scrollState: Int
        get() = pager.scrollState

    val hasPendingAdapterUpdates: Boolean
        get() = pager.hasPendingAdapterUpdates()

    var isUserInputEnabled: Boolean
        get() = pager.isUserInputEnabled
        set(value) {
            pager.isUserInputEnabled = value
        }

    /**
     * The layout listener runs once: it removes itself the first time the pager's layout listeners
     * fire after this call, then asks the pager for a page transform.
     */
    fun setSelection(position: Int, smoothScroll: Boolean = false) {
        pager.setCurrentItem(position, smoothScroll, true)
        // 下一次布局完成后请求一次页面变换
        pager.addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
                pager.requestTransform()
            }
        })
        Debugger.d(PhotoPager.tag) { "setSelection position: $position, currentSelection: $currentSelection" }
    }

    /**
     * 查找子View中的RecyclerView。
     */
    private fun ViewGroup.findRecyclerView(): RecyclerView? {
        // Checks only direct children and returns the first RecyclerView found.
        repeat(childCount) {
            val child = getChildAt(it)
            if (child is RecyclerView) {
                return child
            }
        }
        return null
    }

    /**
     * Padding is adjusted before the pager is laid out, so the RecyclerView lays out with the
     * current spacing.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        pager.adjustPagePadding()
        // 尺寸变化时让RecyclerView重新定位到当前选中项
        if (changed) {
            pager.findRecyclerView()?.scrollToPosition(currentSelection)
        }
        // The pager fills this view from its top-left at its measured size; this view's padding is
        // not applied.
        pager.layout(0, 0, pager.measuredWidth, pager.measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Sets this view's size from the specs, then measures the pager with the same specs, so
        // onLayout can use its measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 测定后，就直接同步好
        pager.measure(widthMeasureSpec, heightMeasureSpec)
    }

    fun findPhotoSlotBySlot(slot: Int): PhotoSlot? {
        return slotScratch.findPhotoSlot(slot)
    }

    fun registerOnPageChangeCallback(callback: ViewPager.OnPageChangeCallback) {
        pager.registerOnPageChangeCallback(callback)
    }

    fun unregisterOnPageChangeCallback(callback: ViewPager.OnPageChangeCallback) {
        pager.unregisterOnPageChangeCallback(callback)
    }

    /**
     * Delegates to the current loading strategy.
     */
    fun dumpStateMachines(): String = loadingStrategy.dumpStateMachines()
}
