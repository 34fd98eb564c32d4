/*
 * Derives page events from the RecyclerView's scroll callbacks, based on the first visible item:
 * the page position, how far it is scrolled off in pixels and as a fraction, selection changes,
 * and an idle/dragging/settling state. It remembers the last selected page, a target page, and
 * flags for scrolls the pager starts itself and for data set changes. Target, flag and drag start
 * are cleared only when the pager rests flush on a page. ViewPager calls notifyProgrammaticScroll
 * before it scrolls the RecyclerView, and notifyDataSetChangeHappened from its adapter observer,
 * so onScrolled can tell which kind of scroll it is seeing.
 */
package com.oplus.gallery.photopager.viewpager.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns the scroll events of the pager's RecyclerView into page events: which page is selected,
 * where between two pages the pager stands, and whether it is idle, dragged or settling.
 */
public final class ScrollEventAdapter extends RecyclerView.OnScrollListener {
    private static final int NO_POSITION = RecyclerView.NO_POSITION;

    private final ViewPager mViewPager;
    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    /**
     * The single receiver of page events. While it is null, state and selection are still tracked,
     * but nothing is sent.
     */
    private ViewPager.OnPageChangeCallback mCallback;

    /**
     * Changed only through dispatchStateChanged, so a repeated state is never reported twice.
     */
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private int mDragStartPosition = NO_POSITION;
    /**
     * The page chosen by the current drag or programmatic scroll, kept so the same page is not
     * selected on every frame. NO_POSITION when there is none.
     */
    private int mTarget = NO_POSITION;
    /**
     * The last page passed to onPageSelected. Each selection check compares against it, so a page
     * is reported once per change.
     */
    private int mLastSelected = NO_POSITION;
    private boolean mProgrammaticScroll = false;
    private boolean mDataSetChanged = false;

    /**
     * Position, fraction and pixel offset of the first visible page, refilled by updatePosition on
     * each callback.
     */
    private int mPosition = NO_POSITION;
    private float mOffset = 0f;
    private int mOffsetPx = 0;

    public ScrollEventAdapter(@NonNull ViewPager viewPager) {
        mViewPager = viewPager;
        mRecyclerView = viewPager.getRecyclerView();
        mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
    }

    public void setOnPageChangeCallback(ViewPager.OnPageChangeCallback callback) {
        mCallback = callback;
    }

    public int getScrollState() {
        return mScrollState;
    }

    public boolean isIdle() {
        return mScrollState == ViewPager.SCROLL_STATE_IDLE;
    }

    public boolean isDragging() {
        return mScrollState == ViewPager.SCROLL_STATE_DRAGGING;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // A drag that starts from any other state, including during a settle, cancels a
        // programmatic scroll and records the page it began on.
        if ((newState == RecyclerView.SCROLL_STATE_DRAGGING) && (mScrollState != ViewPager.SCROLL_STATE_DRAGGING)) {
            mProgrammaticScroll = false;
            mTarget = NO_POSITION;
            updatePosition();
            mDragStartPosition = mPosition;
            dispatchStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
            return;
        }
        // SETTLING is reported here only after a user drag. A smooth programmatic scroll already
        // sent SETTLING from notifyProgrammaticScroll.
        if ((newState == RecyclerView.SCROLL_STATE_SETTLING) && (mScrollState == ViewPager.SCROLL_STATE_DRAGGING)) {
            dispatchStateChanged(ViewPager.SCROLL_STATE_SETTLING);
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            updatePosition();
            // The pager counts as idle only when a page sits flush. If the RecyclerView stops with
            // a nonzero offset, the state and flags stay as they were.
            if (mOffsetPx == 0) {
                if (mLastSelected != mPosition) {
                    dispatchSelected(mPosition);
                }
                if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
                    // Sends a final scroll at offset 0 so listeners see the exact resting page
                    // before IDLE.
                    dispatchScrolled(mPosition, 0f, 0);
                }
                dispatchStateChanged(ViewPager.SCROLL_STATE_IDLE);
                resetState();
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        updatePosition();
        // With no visible item, for example an empty adapter, no event is sent.
        if (mPosition == NO_POSITION) {
            return;
        }
        // During a user drag or settle, a frame that actually moves picks the page that is more
        // than half shown. For example, position 4 at offset 0.6 selects 5, and the mTarget check
        // stops 5 from being sent again on later frames.
        if (!mProgrammaticScroll && (mScrollState != ViewPager.SCROLL_STATE_IDLE) && ((dx != 0) || (dy != 0))) {
            // the page that is more than half shown is the selected one while the user drags
            int selected = (mOffset > 0.5f) ? mPosition + 1 : mPosition;
            if ((mTarget != selected) && (selected != mLastSelected)) {
                mTarget = selected;
                dispatchSelected(selected);
            }
        } else if (mProgrammaticScroll && (mTarget != NO_POSITION) && (mTarget != mLastSelected)) {
            // For a smooth programmatic scroll, the target is selected on the first scroll frame.
            // An instant scroll already selected it in notifyProgrammaticScroll, so mLastSelected
            // matches and nothing repeats.
            dispatchSelected(mTarget);
        } else if (mDataSetChanged && (mPosition != mLastSelected)) {
            // After an adapter change, the page now visible is selected if it differs from the
            // last selection.
            dispatchSelected(mPosition);
        }
        // The data-change flag applies to one scroll callback only.
        mDataSetChanged = false;
        dispatchScrolled(mPosition, mOffset, mOffsetPx);
        // A flush scroll while idle that the pager did not start clears the drag state here. A
        // programmatic scroll keeps its target until the RecyclerView reports IDLE.
        if ((mScrollState == ViewPager.SCROLL_STATE_IDLE) && (mOffsetPx == 0) && !mProgrammaticScroll) {
            resetState();
        }
    }

    /**
     * The pager scrolls to target by itself, smoothly or at once.
     */
    public void notifyProgrammaticScroll(int target, boolean smooth) {
        // Must be called before the RecyclerView scrolls, so that onScrolled treats the frames as
        // programmatic. A smooth scroll reports SETTLING now and leaves the selection to
        // onScrolled. An instant scroll selects the target right away.
        mProgrammaticScroll = true;
        mTarget = target;
        if (smooth) {
            dispatchStateChanged(ViewPager.SCROLL_STATE_SETTLING);
        } else {
            dispatchSelected(target);
        }
    }

    public void notifyDataSetChangeHappened() {
        mDataSetChanged = true;
    }

    /**
     * The page position plus how far the pager stands toward the next page.
     */
    public double getRelativeScrollPosition() {
        // Reads fresh layout rather than cached values. For example, position 2 with offset 0.25
        // returns 2.25.
        updatePosition();
        return mPosition + (double) mOffset;
    }

    private void updatePosition() {
        // Measures how far the leading edge of the first visible page lies before the padded
        // start. In RTL horizontal layouts the leading edge is the right side, measured from the
        // right padding. For example, a 1080-wide page whose left is at -270 gives offsetPx 270
        // and offset 0.25.
        int position = mLayoutManager.findFirstVisibleItemPosition();
        mPosition = position;
        if (position == NO_POSITION) {
            mOffset = 0f;
            mOffsetPx = 0;
            return;
        }
        View firstView = mLayoutManager.findViewByPosition(position);
        if (firstView == null) {
            mOffset = 0f;
            mOffsetPx = 0;
            return;
        }
        boolean horizontal = mViewPager.getOrientation() == ViewPager.ORIENTATION_HORIZONTAL;
        int start;
        int size;
        if (horizontal) {
            size = firstView.getWidth();
            start = mViewPager.isRtl() ? (mRecyclerView.getWidth() - mRecyclerView.getPaddingRight() - firstView.getRight())
                    : (firstView.getLeft() - mRecyclerView.getPaddingLeft());
        } else {
            size = firstView.getHeight();
            start = firstView.getTop() - mRecyclerView.getPaddingTop();
        }
        mOffsetPx = -start;
        // A page of zero size yields offset 0 instead of a division by zero.
        mOffset = (size == 0) ? 0f : (float) mOffsetPx / size;
    }

    /**
     * Keeps mLastSelected, so the next selection is still compared against the page last reported.
     */
    private void resetState() {
        mProgrammaticScroll = false;
        mTarget = NO_POSITION;
        mDragStartPosition = NO_POSITION;
    }

    private void dispatchStateChanged(int state) {
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        if (mCallback != null) {
            mCallback.onPageScrollStateChanged(state);
        }
    }

    private void dispatchSelected(int position) {
        // Updated even when no callback is set, so selection tracking stays correct once one is
        // added.
        mLastSelected = position;
        if (mCallback != null) {
            mCallback.onPageSelected(position);
        }
    }

    private void dispatchScrolled(int position, float offset, int offsetPx) {
        if (mCallback != null) {
            mCallback.onPageScrolled(position, offset, offsetPx);
        }
    }
}
