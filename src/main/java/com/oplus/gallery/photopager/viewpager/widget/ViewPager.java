/*
 * Shows adapter items one full-size page at a time, using a single RecyclerView child with a
 * LinearLayoutManager and a PagerSnapHelper. Scroll callbacks go through a ScrollEventAdapter into
 * an internal composite dispatcher, whose entries keep mCurrentItem up to date, forward to
 * registered external callbacks and drive the page transformer. setCurrentItem clamps the item,
 * marks the scroll as programmatic, then scrolls the RecyclerView, jumping close to a distant
 * target before scrolling smoothly. The creation hooks are called from this superclass
 * constructor, so an override cannot yet rely on its own class's fields.
 */
package com.oplus.gallery.photopager.viewpager.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the items of an adapter one page at a time, swiped horizontally or vertically, on a
 * RecyclerView with a snap helper. Subclasses choose the RecyclerView, its layout manager and the
 * snap helper through the onCreate* hooks, which run in the constructor.
 */
public class ViewPager extends ViewGroup {
    public static final int ORIENTATION_HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int ORIENTATION_VERTICAL = RecyclerView.VERTICAL;

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Leaves how far off-screen pages are kept to the layout manager.
     */
    public static final int OFFSCREEN_PAGE_LIMIT_DEFAULT = -1;

    /**
     * A page farther than this is jumped to before the smooth scroll, so it does not scroll
     * through every page between.
     */
    private static final int SMOOTH_SCROLL_JUMP_LIMIT = 3;

    /**
     * Told about the pager's scrolling and the page it selects.
     */
    public abstract static class OnPageChangeCallback {
        /**
         * position is the first page shown, offset (0..1) how far the next one has come in.
         */
        public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {
        }

        /**
         * Called once each time the selected page changes. During a drag, that is when the next
         * page becomes more than half shown.
         */
        public void onPageSelected(int position) {
        }

        /**
         * state is SCROLL_STATE_IDLE, _DRAGGING or _SETTLING.
         */
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Moves a page by where it stands: 0 is the current page, -1 one page before, 1 one after.
     */
    public interface PageTransformer {
        void transformPage(@NonNull View page, float position);
    }

    /**
     * Scratch rectangles reused by onLayout, so layout passes do not allocate.
     */
    private final Rect mTmpContainerRect = new Rect();
    private final Rect mTmpChildRect = new Rect();
    /**
     * Holds the callbacks added through registerOnPageChangeCallback, and is itself one entry of
     * the internal dispatcher.
     */
    private final CompositePageChangeCallback mExternalPageChangeCallbacks = new CompositePageChangeCallback(3);
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PagerSnapHelper mPagerSnapHelper;
    private ScrollEventAdapter mScrollEventAdapter;
    private CompositePageChangeCallback mPageChangeEventDispatcher;
    private TransformingPageChangeCallback mPageTransformerAdapter;
    private RecyclerView.AdapterDataObserver mCurrentItemDataSetChangeObserver;
    /**
     * The page the pager treats as current. setCurrentItem sets it at once, before the scroll
     * ends; selection events update it; setAdapter resets it to 0.
     */
    private int mCurrentItem;
    private final AccessibilityProvider mAccessibilityProvider = new AccessibilityProvider();
    /**
     * Read by the touch overrides in onCreateRecyclerView. Programmatic scrolls are not affected.
     */
    private boolean mUserInputEnabled = true;
    private int mOffscreenPageLimit = OFFSCREEN_PAGE_LIMIT_DEFAULT;

    public ViewPager(@NonNull Context context) {
        this(context, null);
    }

    public ViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Builds the whole child setup inside the constructor, which is why the onCreate* hooks
        // run before subclass fields are initialised.
        initialize(context);
    }

    private void initialize(Context context) {
        mRecyclerView = onCreateRecyclerView(context);
        // The RecyclerView is created in code, so it is given a generated id here.
        mRecyclerView.setId(View.generateViewId());
        // Lets the RecyclerView take focus before its pages do.
        mRecyclerView.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        mLayoutManager = onCreateLinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Uses RecyclerView's paging touch slop, so a drag must travel that distance before the
        // pages start to move.
        mRecyclerView.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);
        // Horizontal by default; setOrientation changes the layout manager afterwards.
        mLayoutManager.setOrientation(ORIENTATION_HORIZONTAL);
        mRecyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Every attached page must be MATCH_PARENT in both dimensions, otherwise this
                // throws. ScrollEventAdapter's offset math assumes the first visible child is one
                // whole page.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                if ((params.width != LayoutParams.MATCH_PARENT) || (params.height != LayoutParams.MATCH_PARENT)) {
                    throw new IllegalStateException("Pages must fill the whole ViewPager (use match_parent)");
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });

        // Created only after setLayoutManager, because its constructor reads and casts the
        // RecyclerView's layout manager.
        mScrollEventAdapter = new ScrollEventAdapter(this);
        mPagerSnapHelper = onCreatePagerSnapHelper(this);
        // Snaps a released drag or fling so that a single page settles in view.
        mPagerSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(mScrollEventAdapter);

        mPageChangeEventDispatcher = new CompositePageChangeCallback(3);
        // The scroll adapter's one callback is the composite dispatcher, which fans events out to
        // the entries added below.
        mScrollEventAdapter.setOnPageChangeCallback(mPageChangeEventDispatcher);
        // keeps mCurrentItem on the selected page
        mPageChangeEventDispatcher.callbacks.add(new OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Updates mCurrentItem from any selection, whether from a drag, a programmatic
                // scroll or a data change.
                if (mCurrentItem != position) {
                    mCurrentItem = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    // Once the pager rests, checks the snapped page against mCurrentItem in case
                    // they differ.
                    updateCurrentItem();
                }
            }
        });
        // External listeners and then the transformer adapter are added after the current-item
        // callback.
        mPageChangeEventDispatcher.callbacks.add(mExternalPageChangeCallbacks);
        mPageTransformerAdapter = new TransformingPageChangeCallback(mLayoutManager);
        mPageChangeEventDispatcher.callbacks.add(mPageTransformerAdapter);

        // Every kind of adapter change only sets a flag. On its next onScrolled,
        // ScrollEventAdapter re-selects the visible page if it changed.
        mCurrentItemDataSetChangeObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mScrollEventAdapter.notifyDataSetChangeHappened();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        };
        // Adds the RecyclerView as the only child, at index 0, with the MATCH_PARENT params set
        // above.
        attachViewToParent(mRecyclerView, 0, mRecyclerView.getLayoutParams());
    }

    /**
     * The RecyclerView that holds the pages.
     */
    protected RecyclerView onCreateRecyclerView(Context context) {
        return new RecyclerView(context) {
            @Override
            public boolean onInterceptTouchEvent(android.view.MotionEvent e) {
                // When user input is disabled, both overrides return false, so touches neither
                // intercept nor scroll the pages.
                return isUserInputEnabled() && super.onInterceptTouchEvent(e);
            }

            @Override
            public boolean onTouchEvent(android.view.MotionEvent e) {
                return isUserInputEnabled() && super.onTouchEvent(e);
            }
        };
    }

    protected LinearLayoutManager onCreateLinearLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    protected PagerSnapHelper onCreatePagerSnapHelper(ViewPager viewPager) {
        return new PagerSnapHelper();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the RecyclerView with the pager's own specs, then adds the pager's padding and
        // applies the suggested minimums. The child's measured state is merged in, with the height
        // state shifted into its bits.
        measureChild(mRecyclerView, widthMeasureSpec, heightMeasureSpec);
        int width = mRecyclerView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        int height = mRecyclerView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, mRecyclerView.getMeasuredState()),
                resolveSizeAndState(height, heightMeasureSpec,
                        mRecyclerView.getMeasuredState() << MEASURED_HEIGHT_STATE_SHIFT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = mRecyclerView.getMeasuredWidth();
        int height = mRecyclerView.getMeasuredHeight();
        // Places the RecyclerView at its measured size in the top-start corner of the padded area,
        // resolving start for the layout direction.
        mTmpContainerRect.set(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
        android.view.Gravity.apply(android.view.Gravity.TOP | android.view.Gravity.START, width, height,
                mTmpContainerRect, mTmpChildRect);
        mRecyclerView.layout(mTmpChildRect.left, mTmpChildRect.top, mTmpChildRect.right, mTmpChildRect.bottom);
    }

    /**
     * The size of one page along the paging direction.
     */
    public int getPageSize() {
        RecyclerView rv = mRecyclerView;
        // Size along the paging direction, without the RecyclerView's padding. For example, width
        // 1080 with padding 20 on each side gives 1040.
        return (getOrientation() == ORIENTATION_HORIZONTAL)
                ? rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight()
                : rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom();
    }

    public void setOrientation(int orientation) {
        mLayoutManager.setOrientation(orientation);
    }

    public int getOrientation() {
        return mLayoutManager.getOrientation();
    }

    public boolean isRtl() {
        return mLayoutManager.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    // ---- adapter and pages ----

    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        // Moves the data observer from the old adapter to the new one, so only changes to the
        // shown adapter set the data-change flag. The reset to 0 sends no selection event.
        RecyclerView.Adapter current = mRecyclerView.getAdapter();
        if (current != null) {
            current.unregisterAdapterDataObserver(mCurrentItemDataSetChangeObserver);
        }
        mRecyclerView.setAdapter(adapter);
        mCurrentItem = 0;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mCurrentItemDataSetChangeObserver);
        }
    }

    @Nullable
    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public boolean hasPendingAdapterUpdates() {
        return mRecyclerView.hasPendingAdapterUpdates();
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll, false);
    }

    /**
     * Goes to the page; with force the scroll runs even when item is already the current page.
     */
    public void setCurrentItem(int item, boolean smoothScroll, boolean force) {
        RecyclerView.Adapter adapter = getAdapter();
        // A null or empty adapter makes this a no-op.
        if ((adapter == null) || (adapter.getItemCount() <= 0)) {
            return;
        }
        // Clamps to the valid range. For example, item 12 with 10 items becomes 9, and -3 becomes
        // 0.
        item = Math.max(item, 0);
        item = Math.min(item, adapter.getItemCount() - 1);
        // Already on this page and at rest: nothing to do unless forced.
        if (!force && (item == mCurrentItem) && mScrollEventAdapter.isIdle()) {
            return;
        }
        // A repeated smooth request for the page that a running scroll already targets does not
        // restart it, because mCurrentItem already holds that target. An instant request still
        // goes through.
        if ((item == mCurrentItem) && smoothScroll && !force) {
            return;
        }
        double previousItem = mCurrentItem;
        mCurrentItem = item;
        // During a scroll, distance is measured from the actual fractional position, such as 3.4,
        // not from the target last set.
        if (!mScrollEventAdapter.isIdle()) {
            previousItem = mScrollEventAdapter.getRelativeScrollPosition();
        }
        // Must come before the RecyclerView scrolls, so the resulting onScrolled frames are
        // treated as programmatic.
        mScrollEventAdapter.notifyProgrammaticScroll(item, smoothScroll);
        if (!smoothScroll) {
            mRecyclerView.scrollToPosition(item);
            return;
        }
        // Far targets are jumped to first. For example, from 0 to 10 the distance is 10, more than
        // 3, so the pager jumps to 7 and then scrolls smoothly to 10. From 10 to 2 it jumps to 5.
        // A distance of exactly 3 scrolls smoothly all the way.
        if (Math.abs(item - previousItem) > SMOOTH_SCROLL_JUMP_LIMIT) {
            mRecyclerView.scrollToPosition((item > previousItem) ? item - SMOOTH_SCROLL_JUMP_LIMIT : item + SMOOTH_SCROLL_JUMP_LIMIT);
            // Posted, so the smooth scroll starts on a later message-queue pass than the jump.
            mRecyclerView.post(new SmoothScrollToPosition(item));
        } else {
            mRecyclerView.smoothScrollToPosition(item);
        }
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * This pager has no fake drag (nothing begins one), so it is never fake dragging.
     */
    public boolean isFakeDragging() {
        return false;
    }

    /**
     * What the inner RecyclerView hands its accessibility work to.
     */
    @NonNull
    public AccessibilityProvider getAccessibilityProvider() {
        return mAccessibilityProvider;
    }

    /**
     * Makes an accessibility event of the inner RecyclerView speak for this pager: the event's
     * source and class are the pager's (the RecyclerView sets the page range itself).
     */
    public final class AccessibilityProvider {
        public void onInitializeAccessibilityEvent(@NonNull AccessibilityEvent event) {
            // Both the source and the class name become the pager's, so the event describes the
            // pager rather than the inner RecyclerView.
            event.setSource(ViewPager.this);
            event.setClassName(ViewPager.this.getAccessibilityClassName());
        }
    }

    public int getScrollState() {
        return mScrollEventAdapter.getScrollState();
    }

    /**
     * Re-reads the current page from the snap position once the pager rests.
     */
    private void updateCurrentItem() {
        // The snap helper's view is the page a rest would settle on. With none, for example no
        // pages, nothing changes.
        View snapView = mPagerSnapHelper.findSnapView(mLayoutManager);
        if (snapView == null) {
            return;
        }
        int snapPosition = mLayoutManager.getPosition(snapView);
        // Sends the selection through the internal dispatcher, so mCurrentItem and the external
        // callbacks both see it. This happens only while idle.
        if ((snapPosition != mCurrentItem) && (getScrollState() == SCROLL_STATE_IDLE)) {
            mPageChangeEventDispatcher.onPageSelected(snapPosition);
        }
    }

    public void setOffscreenPageLimit(int limit) {
        // Accepts OFFSCREEN_PAGE_LIMIT_DEFAULT (-1) or any value of 1 and up. 0 and any other
        // negative value throw.
        if ((limit < 1) && (limit != OFFSCREEN_PAGE_LIMIT_DEFAULT)) {
            throw new IllegalArgumentException("Offscreen page limit must be OFFSCREEN_PAGE_LIMIT_DEFAULT or a number > 0");
        }
        mOffscreenPageLimit = limit;
        // Requests a new layout of the RecyclerView after the limit changes.
        mRecyclerView.requestLayout();
    }

    public int getOffscreenPageLimit() {
        return mOffscreenPageLimit;
    }

    public void setUserInputEnabled(boolean enabled) {
        mUserInputEnabled = enabled;
    }

    public boolean isUserInputEnabled() {
        return mUserInputEnabled;
    }

    public void registerOnPageChangeCallback(@NonNull OnPageChangeCallback callback) {
        // External callbacks receive events through mExternalPageChangeCallbacks, which is one
        // entry of the internal dispatcher.
        mExternalPageChangeCallbacks.callbacks.add(callback);
    }

    public void unregisterOnPageChangeCallback(@NonNull OnPageChangeCallback callback) {
        mExternalPageChangeCallbacks.callbacks.remove(callback);
    }

    public void setPageTransformer(@Nullable PageTransformer transformer) {
        // Setting the same transformer again does nothing. A new one is applied at once to the
        // pages where they stand.
        if (transformer == mPageTransformerAdapter.pageTransformer) {
            return;
        }
        mPageTransformerAdapter.pageTransformer = transformer;
        requestTransform();
    }

    /**
     * Applies the page transformer to the pages where they stand now.
     */
    public void requestTransform() {
        if (mPageTransformerAdapter.pageTransformer == null) {
            return;
        }
        // Splits the live relative position into page, fraction and pixels. For example, 2.25 with
        // a page size of 1080 gives position 2, offset 0.25 and 270 px.
        double relativePosition = mScrollEventAdapter.getRelativeScrollPosition();
        int position = (int) relativePosition;
        float positionOffset = (float) (relativePosition - position);
        int positionOffsetPx = Math.round(getPageSize() * positionOffset);
        mPageTransformerAdapter.onPageScrolled(position, positionOffset, positionOffsetPx);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Delegates to the RecyclerView, so parents see whether the pages themselves can still
        // scroll in that direction.
        return mRecyclerView.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return mRecyclerView.canScrollVertically(direction);
    }

    private class SmoothScrollToPosition implements Runnable {
        private final int mPosition;

        SmoothScrollToPosition(int position) {
            mPosition = position;
        }

        @Override
        public void run() {
            // Runs from the message queue after the jump in setCurrentItem, scrolling smoothly
            // over the remaining pages to the target.
            mRecyclerView.smoothScrollToPosition(mPosition);
        }
    }
}
