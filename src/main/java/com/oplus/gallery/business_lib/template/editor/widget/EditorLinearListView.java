/*
 * Hosts a horizontal or vertical strip of editor items on a RecyclerView. The constructor reads
 * styled attributes and builds three helpers: a linear layout manager whose smooth scrolls have a
 * fixed step time, an item decoration that splits the current spacing between neighbours, and a
 * touch listener that turns taps into smooth scrolls. Layout passes can pad the list so an item
 * sits centred, restore a kept focus item and post a recomputed spacing. Drawing masks both ends
 * with a gradient through an offscreen layer. Scroll callbacks follow the item under the list
 * centre and report it to the centre-change and adsorption listeners, while enabled state and
 * orientation are pushed to adapters that accept them.
 */
package com.oplus.gallery.business_lib.template.editor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.COUILinearLayoutManager;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.aiunit.vision.ItemSpacingRunnable;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;

public class EditorLinearListView extends COUIRecyclerView {

    /**
     * Read once in the static block below; when true, every call to onInterceptTouchEvent that
     * gets past the touchable and enabled checks is logged.
     */
    public static final boolean DEBUG_CLICK_MENU;
    public static final float PREVIEW_FRICTION_COEFFICIENT = 4.0f;
    public static final float COLOR_FRICTION_COEFFICIENT = 5.0f;
    public static final float ADJUST_FRICTION_COEFFICIENT = ViewConfiguration.getScrollFriction() * 2.5f;
    public final COUILinearLayoutManager mLayoutManager;
    public final RecyclerView.ItemDecoration mItemDecoration;
    public OnAdsorptionChangeListener mAdsorptionChangeListener;
    public LinearSnapHelper mSnapHelper;
    public OnForbiddenTouchListener mForbiddenTouchListener;
    /**
     * Mirrors the View enabled state so setEnabled can skip repeated values and forward real
     * changes to a BaseRecyclerAdapter.
     */
    public boolean mEnabled;
    /**
     * Only read in the constructor, where it picks the tap-tracking listener or an empty
     * SimpleOnItemTouchListener.
     */
    public boolean mInterceptTouchEnabled;
    /**
     * When false, onInterceptTouchEvent and onTouchEvent consume every event, so neither the
     * children nor the scroller see the gesture.
     */
    public boolean mTouchable;
    public boolean mIsRtl;
    /**
     * True only while the scroll state is DRAGGING; the tap listener ignores releases while it is
     * set.
     */
    public boolean mScrolling;
    /**
     * In centre mode the decoration gives every item half spacing on both sides, and onLayout pads
     * the list so the first child's width fits centred.
     */
    public boolean mDisplayInCenter;
    public ItemAnimator mItemAnimator;
    public boolean mItemChangeAnimationEnabled;
    public boolean mLongPressAsClick;
    /**
     * Last padding applied in centre mode; onLayout calls setPadding only when the computed value
     * differs, and resetPrePadding sets it back to 0 so the next pass reapplies it.
     */
    public int mPrePadding;
    /**
     * Layout position last reported as centred; onScrolled compares new candidates against it.
     */
    public int mCenterPosition;
    public boolean mScrollingFromUser;
    public OnCenterViewChangedListener mCenterViewChangedListener;
    /**
     * Subtracted from the end padding whenever onLayout applies centre-mode padding.
     */
    public int mCenterPaddingCompensation;
    /**
     * -1 means no item to restore; any other value makes a changed layout or resetPrePadding post
     * keepFocusItem for it.
     */
    public int mKeepFocusItemPosition;
    public boolean mKeepLastFocus;
    public boolean mAdjustToSuitableSpacingEnabled;
    /**
     * Width in pixels of the gradient mask at each end; 0 makes dispatchDraw draw children without
     * masking.
     */
    public float mFadingWidth;
    public Paint mFadingPaint;
    /**
     * HORIZONTAL or VERTICAL; the constructor replaces the 0 it starts with by the styled
     * attribute, defaulting to HORIZONTAL.
     */
    public int mOrientation;
    /**
     * Spacing from the base_itemSpacing attribute; the suitable-spacing computation in onLayout
     * starts from this value.
     */
    public int mDefaultItemSpacing;
    /**
     * Spacing the decoration and centring padding actually use; it may differ from the default
     * after setItemSpacing(spacing, false) or a posted adjustment.
     */
    public int mFinalItemSpacing;
    public RecyclerView.OnItemTouchListener mItemTouchListener;
    static {
        // The property's default is true when it is not set.
        DEBUG_CLICK_MENU = GallerySystemProperties.getBoolean("debug.editor.click", true);
    }

    /**
     * Called at construction, from setAdapter and from setOrientation, so an IOrientable adapter
     * always holds the list's current direction.
     */
    private void setAdapterOrientation(int orientation) {
        final RecyclerView.Adapter adapter = getAdapter();
        if (adapter instanceof IOrientable) {
            ((IOrientable) adapter).setOrientation(orientation);
        }
    }

    /**
     * Draws the gradient rect at the canvas origin; dispatchDraw rotates and translates the canvas
     * first so the origin lies on the edge being masked. The rect spans the full cross size: the
     * height for horizontal lists, or the width for vertical ones, whose canvas is rotated 90
     * degrees. Nothing is drawn when no child is given or the view reports zero fading strength on
     * that side.
     */
    public final void drawFadingEdge(Canvas canvas, View child, boolean isHorizontal, boolean isStart) {
        if (child == null || mFadingPaint == null) {
            return; // no fading if no children or no fading paint
        }

        int fadingEdgeSize = 0;
        if (isHorizontal) {
            if (isStart && getLeftFadingEdgeStrength() > 0 || !isStart && getRightFadingEdgeStrength() > 0) {
                fadingEdgeSize = getHeight();
            }
        } else {
            if (isStart && getTopFadingEdgeStrength() > 0 || !isStart && getBottomFadingEdgeStrength() > 0) {
                fadingEdgeSize = getWidth();
            }
        }
        if (fadingEdgeSize > 0) {
            // Under DST_IN the layer keeps its pixels scaled by this paint's alpha, which runs
            // from transparent at x=0 to opaque at mFadingWidth, so content fades out toward the
            // edge.
            canvas.drawRect(0, 0, mFadingWidth, fadingEdgeSize, mFadingPaint);
        }
    }

    /**
     * Builds the masking paint; DST_IN keeps the pixels already drawn and multiplies them by the
     * source alpha.
     */
    public final void initFadingPaint() {
        mFadingPaint = new Paint();
        mFadingPaint.setStyle(Paint.Style.FILL);
        // set up DST_IN xfermode for the fading paint
        PorterDuff.Mode mode = PorterDuff.Mode.DST_IN;
        PorterDuffXfermode xfermode = new PorterDuffXfermode(mode);
        mFadingPaint.setXfermode(xfermode);
        // mFadingPaint is already non-null here, so setFadingWidth does not call back into this
        // method; it only attaches the gradient shader.
        setFadingWidth(mFadingWidth);
    }

    public final boolean isHorizontal() {
        return mOrientation == HORIZONTAL;
    }

    /**
     * Draws fading edges at the start and the end of the list.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (mFadingWidth > 0) {
            if (mFadingPaint == null) {
                initFadingPaint();
            }
            // draw children into an offscreen layer so the fading paint can mask them
            final int layerCount = canvas.saveLayer(null, null);
            super.dispatchDraw(canvas);
            // draw fading edges either start or end
            if (!isHorizontal()) {
                // For vertical lists, translating by the width and then rotating 90 degrees maps
                // the paint's x axis down the view's left side and its y axis leftward from the
                // right edge, so the start band covers the top.
                canvas.translate(getWidth(), 0);
                canvas.rotate(90);
            }
            // The child is only tested for null, so with no children neither band is drawn.
            drawFadingEdge(canvas, isRtl() ? getChildAt(getChildCount() - 1) : getChildAt(0), isHorizontal(), true);
            // Rotating 180 degrees and moving back by the view size puts the origin at the
            // opposite corner facing inward. For a horizontal list a point (u, v) lands at (W-u,
            // H-v), so the end band covers the right side; for a vertical one it lands at (v,
            // H-u), covering the bottom.
            canvas.rotate(180);
            if (isHorizontal()) {
                canvas.translate(-getWidth(), -getHeight());
            } else {
                canvas.translate(-getHeight(), -getWidth());
            }
            drawFadingEdge(canvas, isRtl() ? getChildAt(0) : getChildAt(getChildCount() - 1), isHorizontal(), false);
            // Composites the masked layer back onto the real canvas.
            canvas.restoreToCount(layerCount);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Records cur even when no listener is set, so later onScrolled comparisons stay correct.
     */
    public final void notifyCenterViewChanged(View centerView, int pre, int cur) {
        mCenterPosition = cur;
        GLog.d("EditorLinearListView", "updateCenterViewChanged: pre=" + pre + ", cur=" + cur);
        if (mCenterViewChangedListener == null) {
            return;
        }
        mCenterViewChangedListener.onCenterViewChanged(centerView, pre, cur);
    }

    public interface OnForbiddenTouchListener {
        void onForbiddenTouched();
    }
    public interface OnCenterViewChangedListener {
        void onCenterViewChanged(@NonNull View centerView, int prePosition, int curPosition);
    }

    public EditorLinearListView(Context context) {
        this(context, null);
    }
    public EditorLinearListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes are read before the layout manager is built because mOrientation feeds its
     * constructor; the layout manager and decoration are final, so they are assigned only here.
     */
    public EditorLinearListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mEnabled = true;
        this.mInterceptTouchEnabled = true;
        this.mTouchable = true;
        this.mIsRtl = false;
        this.mScrolling = false;
        this.mDisplayInCenter = false;
        this.mItemAnimator = null;
        this.mItemChangeAnimationEnabled = false;
        this.mLongPressAsClick = true;
        this.mPrePadding = 0;
        this.mCenterPosition = 0;
        this.mScrollingFromUser = false;
        this.mCenterPaddingCompensation = 0;
        this.mKeepFocusItemPosition = -1;
        this.mKeepLastFocus = false;
        this.mAdjustToSuitableSpacingEnabled = false;
        this.mFadingWidth = 0.0F;
        this.mFadingPaint = null;
        this.mOrientation = 0;
        // Its onInterceptTouchEvent returns false while the list is enabled, so it only watches
        // gestures and RecyclerView still scrolls and children still get events. Returning true
        // while disabled routes the gesture to the empty onTouchEvent instead, so children receive
        // nothing.
        this.mItemTouchListener = new RecyclerView.OnItemTouchListener() {
            public final PointF downPoint = new PointF();
            public final PointF lastPoint = new PointF();
            // Distance in pixels a finger may travel before the gesture counts as a move rather
            // than a tap.
            public final float touchSlop =
                    (float) ViewConfiguration.get(EditorLinearListView.this.getContext()).getScaledTouchSlop();
            public View pressedView = null;
            public boolean moved = false;
            public int activePointerId = -1;

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (!EditorLinearListView.this.isEnabled()) {
                    // reject child touch
                    return true;
                }

                float x = e.getX();
                float y = e.getY();
                int actionMasked = e.getAction();
                // Only the pointer recorded at ACTION_DOWN updates lastPoint, so other fingers
                // cannot shift the release point.
                int pointerId = e.getPointerId(e.getActionIndex());
                if (pointerId == activePointerId) {
                    // update last position for current pointer
                    lastPoint.x = x;
                    lastPoint.y = y;
                }
                switch (actionMasked) {
                    case MotionEvent.ACTION_DOWN: {
                        // start tracking current pointer
                        activePointerId = pointerId;

                        // update start position
                        downPoint.x = x;
                        downPoint.y = y;

                        // select item
                        pressedView = findChildViewUnder(x, y);
                        if (pressedView != null) {
                            pressedView.setPressed(true);
                        }

                        // reset moved flag
                        moved = false;
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        // check if current pointer is tracked
                        if (pointerId == activePointerId) {
                            // check if touch moved
                            float detX = x - downPoint.x;
                            float detY = y - downPoint.y;
                            if (!moved) {
                                // Squared distances avoid a square root: with a slop of 8, a move
                                // of 6 px on both axes gives 72 > 64 and counts as moved. Once
                                // set, the flag stays true until the next down.
                                moved = detX * detX + detY * detY > touchSlop * touchSlop;
                            }

                            // if touch down on child, check still on there, if moved out, unpress it
                            if (pressedView != null) {
                                // Sliding off the pressed item clears its pressed state, and the
                                // release then no longer counts as a tap.
                                View locatedView = findChildViewUnder(x, y);
                                if (pressedView != locatedView) {
                                    pressedView.setPressed(false);
                                    pressedView = null;
                                }
                            }
                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // clean current pointer
                        activePointerId = -1;

                        if (pressedView != null) {
                            // check if up on same as down
                            View locatedView = findChildViewUnder(lastPoint.x, lastPoint.y);
                            // A tap counts only when released over the same child it pressed,
                            // within the slop and outside a drag; lastPoint was refreshed above
                            // from this same event when it belongs to the tracked pointer.
                            if (pressedView == locatedView && !moved && !mScrolling) {
                                int pos = getChildViewHolder(pressedView).getLayoutPosition();
                                if (pressedView.isEnabled()) {
                                    // performClick is called here only for presses held past the
                                    // tap timeout.
                                    if (mLongPressAsClick && (e.getEventTime() - e.getDownTime()) > ViewConfiguration.getTapTimeout()) {
                                        pressedView.performClick();
                                    }
                                    // Uses the layout manager's smoothScrollToPosition, whose
                                    // scroller times each step at 100 ms.
                                    smoothScrollToPosition(pos);
                                    if (mKeepLastFocus) {
                                        setKeepFocusItemPosition(pos);
                                    }
                                } else {
                                    // A tapped disabled item scrolls to a neighbour instead: one
                                    // step toward whichever visible end it is closer to. With
                                    // items 3..9 visible, tapping 4 gives 1 < 5 and scrolls to 3,
                                    // while tapping 8 gives 5 >= 1 and scrolls to 9. The first and
                                    // last items scroll to themselves.
                                    if (pos != RecyclerView.NO_POSITION) {
                                        int startPos = mLayoutManager.findFirstVisibleItemPosition();
                                        int endPos = mLayoutManager.findLastVisibleItemPosition();
                                        int itemCount = mLayoutManager.getItemCount();
                                        if (pos == 0) {
                                            // first item: scroll to itself
                                        } else if (pos == itemCount - 1) {
                                            // last item: scroll to itself
                                        } else if (pos - startPos < endPos - pos) {
                                            pos = Math.max(pos - 1, 0);
                                        } else {
                                            pos ++;
                                            if (pos >= itemCount) {
                                                pos = itemCount - 1;
                                            }
                                        }
                                        smoothScrollToPosition(pos);
                                        if (mKeepLastFocus) {
                                            setKeepFocusItemPosition(pos);
                                        }
                                    }
                                }
                            }
                            // unpress child
                            if (pressedView != null) {
                                // The pressed state is cleared on every up or cancel, whether or
                                // not the tap counted.
                                pressedView.setPressed(false);
                                pressedView = null;
                            }
                        }
                        break;
                    }
                }

                // always return false
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }
        };
        TypedArray typeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.base_HorizontalListView,
                defStyleAttr, 0);
        mDefaultItemSpacing = typeArray.getDimensionPixelSize(R.styleable.base_HorizontalListView_base_itemSpacing, 0);
        // Pixel size stored as a float; 0 leaves fading off.
        mFadingWidth = typeArray.getDimensionPixelSize(R.styleable.base_HorizontalListView_noPaddingFadingEdge, 0);
        mOrientation = typeArray.getInteger(R.styleable.base_HorizontalListView_listOrientation, HORIZONTAL);
        mFinalItemSpacing = mDefaultItemSpacing;
        mEnabled = typeArray.getBoolean(R.styleable.base_HorizontalListView_base_enable, true);
        // The override would return early because mEnabled already equals the value, so super is
        // called directly to bring the View state in line.
        super.setEnabled(mEnabled);
        mInterceptTouchEnabled = typeArray.getBoolean(R.styleable.base_HorizontalListView_enableInterceptTouchEvent, true);
        typeArray.recycle();
        // Read once here; the decoration, tap handling and drawing all use this cached value.
        mIsRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // Every smoothScrollToPosition call, including the tap handler's, goes through this
        // scroller.
        mLayoutManager = new COUILinearLayoutManager(context, mOrientation, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                RecyclerView.SmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return EditorLinearListView.this.mLayoutManager.computeScrollVectorForPosition(targetPosition);
                    }
                    @Override
                    public int calculateTimeForScrolling(int dx) {
                        // Each scroll step takes 100 ms whatever the pixel distance dx, so near
                        // and far targets settle in a similar time.
                        return 100;
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        // Each gap totals about mFinalItemSpacing because both neighbours add half; the cross axis
        // gets 0. With spacing 20 in a horizontal LTR list of 5 items, item 0 gets (0,0,10,0),
        // item 2 gets (10,0,10,0) and item 4 gets (10,0,0,0). Odd spacing drops a pixel per gap
        // through integer division: 15 gives 7 per side.
        mItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildViewHolder(view).getLayoutPosition();
                int itemCount = parent.getAdapter().getItemCount();
                int baseSpacing = mFinalItemSpacing / 2;
                int horizontalItemSpacing = baseSpacing;
                int verticalItemSpacing = baseSpacing;
                if (isHorizontal()) {
                    verticalItemSpacing = 0;
                } else {
                    horizontalItemSpacing = 0;
                }
                // With an empty adapter outRect is left as RecyclerView passed it.
                if (itemCount == 0) {
                    return;
                }
                // In centre mode the end items also get half spacing on their outer side, which
                // the padding formula in onLayout subtracts.
                if (mDisplayInCenter) {
                    outRect.set(horizontalItemSpacing, verticalItemSpacing, horizontalItemSpacing, verticalItemSpacing);
                } else {
                    int left, right;
                    // In RTL item 0 sits at the right, so its right offset is the one set to zero.
                    if (mIsRtl) {
                        // left & right padding revert
                        right = (pos == 0) ? 0 : horizontalItemSpacing;
                        left = (pos == itemCount - 1) ? 0 : horizontalItemSpacing;
                    } else {
                        left = (pos == 0) ? 0 : horizontalItemSpacing;
                        right = (pos == itemCount - 1) ? 0 : horizontalItemSpacing;
                    }
                    // Vertical spacing is 0 for horizontal lists, so these ends only matter in
                    // vertical mode.
                    int top = (pos == 0) ? 0 : verticalItemSpacing;
                    int bottom = (pos == itemCount - 1) ? 0 : verticalItemSpacing;
                    outRect.set(left, top, right, bottom);
                }
            }
        };

        setAdapterOrientation(mOrientation);
        addItemDecoration(mItemDecoration);
        // Chosen once; changing mInterceptTouchEnabled after construction does not swap listeners.
        if (mInterceptTouchEnabled) {
            addOnItemTouchListener(mItemTouchListener);
        } else {
            addOnItemTouchListener(new SimpleOnItemTouchListener());
        }
        setLayoutManager(mLayoutManager);
        // Keeps a second finger from being dispatched to a different child than the first.
        setMotionEventSplittingEnabled(false);
        // No item animation until setItemChangeAnimationEnable(true) installs one.
        setItemAnimator(null);
        setItemClickableWhileSlowScrolling(false);
    }

    /**
     * 设置Adapter，并将当前的可用状态和方向同步给adapter
     * @param adapter recyclerView相关的Adapter
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // A new adapter receives the list's current enabled state and orientation right away.
        super.setAdapter(adapter);
        if (adapter instanceof BaseRecyclerAdapter) {
            ((BaseRecyclerAdapter) adapter).setEnable(mEnabled);
        }
        setAdapterOrientation(mOrientation);
    }

    public void setKeepFocusItemPosition(int keepFocusItemPosition) {
        mKeepFocusItemPosition = keepFocusItemPosition;
    }

    /**
     * Turning this off also clears the kept position, so onLayout and resetPrePadding stop
     * restoring it.
     */
    public void keepLastFocusItem(boolean keepLastFocus) {
        mKeepLastFocus = keepLastFocus;
        if (!keepLastFocus) {
            mKeepFocusItemPosition = -1;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centre mode treats the first attached child's size as the size of every item.
        if (mDisplayInCenter && getChildAt(0) != null) {
            int padding;
            if (isHorizontal()) {
                // Padding = (list size - item size - spacing) / 2; the spacing is taken out
                // because the decoration adds half on each side. Width 1080, item 120, spacing 20
                // gives 470, so the item starts at 480 and its centre lands at 540.
                padding = (getMeasuredWidth() - getChildAt(0).getMeasuredWidth()
                        - mFinalItemSpacing) / 2;
            } else {
                padding = (getMeasuredHeight() - getChildAt(0).getMeasuredHeight()
                        - mFinalItemSpacing) / 2;
            }
            // setPadding triggers another layout, so it is only called when the value changes,
            // which keeps layout from looping.
            if (this.mPrePadding != padding) {
                mPrePadding = padding;
                // The pixel that integer division drops from odd spacing goes back on the end
                // padding.
                int offset = mFinalItemSpacing % 2;
                if (isHorizontal()) {
                    setPadding(padding, 0, padding + offset
                            - mCenterPaddingCompensation, 0);
                } else {
                    setPadding(0, padding, 0, padding + offset
                            - mCenterPaddingCompensation);
                }
            }
        }
        if (changed && mKeepFocusItemPosition != -1) {
            // Posted so the scroll runs after the current layout pass finishes.
            post(() -> keepFocusItem(mKeepFocusItemPosition));
        }
        // Runs on every layout while enabled, but only once items are measured and the list has a
        // width.
        if (mAdjustToSuitableSpacingEnabled && getAdapter() != null && getAdapter().getItemCount() != 0
                && getWidth() != 0 && getItemWidth() != 0) {
            // row is the default spacing rounded down to an even number, e.g. 25 gives 24.
            int minExtraPading = mDefaultItemSpacing % 2;
            int row = mDefaultItemSpacing - minExtraPading;
            int itemCount = getAdapter().getItemCount();
            int newSpacing = EditorUIConfig.INSTANCE.calculateListSuitableVisibleSpacing(getWidth(),
                            getItemWidth(), row, getPaddingStart(), itemCount);
            // Only a differing result is posted through ItemSpacingRunnable, so nothing changes
            // during this layout pass, and a later pass that computes the same value posts
            // nothing.
            if (this.mFinalItemSpacing != newSpacing) {
                Runnable run = new ItemSpacingRunnable(this, newSpacing);
                post(run);
            }
            GLog.v("EditorLinearListView", new StringBuilder()
                    .append("adjustToSuitableSpacing, mFinalItemSpacing = ").append(this.mFinalItemSpacing)
                    .append("itemCount = ").append(itemCount).append(" newSpacing = ").append(newSpacing).toString());
        }
    }

    /**
     * Centres pos by using the size of whatever view is under the list centre as the item size; it
     * does nothing when pos is not visible or no view lies at the centre.
     */
    private void keepFocusItem(int pos) {
        if (!isItemVisible(pos)) {
            return;
        }
        if (isHorizontal()) {
            int localX = (int) (getWidth() / 2.0f);
            final View view = findChildViewUnder(localX, getHeight() / 2.0f);
            if (view != null) {
                int itemHalfWidth = view.getWidth() / 2;
                int centerX = getWidth() / 2;
                int targetLeft = centerX - itemHalfWidth;
                // Width 1080 with a 120 px centre item gives offset 540 - 60 = 480; an item wider
                // than the list gives a negative value, which is clamped to 0.
                int offset = targetLeft;
                if (targetLeft < 0) {
                    offset = 0;
                }
                mLayoutManager.scrollToPositionWithOffset(pos, offset);
            }
        }
        else {
            final View view = this.findChildViewUnder(getWidth() / 2.0f, getHeight() / 2.0f);
            if (view != null) {
                int itemHalfHeight = view.getHeight() / 2;
                int centerY = getHeight() / 2;

                int offset = centerY - itemHalfHeight;
                if (offset < 0) {
                    offset = 0;
                }
                mLayoutManager.scrollToPositionWithOffset(pos, offset);
            }
        }
    }

    /**
     * Partly shown items count as visible because the layout manager's first and last visible
     * positions include them.
     */
    public boolean isItemVisible(int position) {
        int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
        return position >= firstVisiblePosition && position <= lastVisiblePosition;
    }

    public void setItemSpacing(int spacing) {
        setItemSpacing(spacing, true);
    }

    /**
     * With setDefault false only the applied spacing changes, so the next suitable-spacing
     * computation still starts from the old default.
     */
    public void setItemSpacing(int spacing, boolean setDefault) {
        if (this.mFinalItemSpacing == spacing) {
            return;
        } else {
            if (setDefault) {
                this.mDefaultItemSpacing = spacing;
            }
            this.mFinalItemSpacing = spacing;
            // Removing and re-adding the decoration makes RecyclerView invalidate cached offsets
            // and lay out again with the new spacing.
            removeItemDecoration(mItemDecoration);
            addItemDecoration(mItemDecoration);
        }
    }

    /**
     * Sets the flag directly, so unlike setDisplayInCenter it attaches no snap helper.
     */
    public void setPositionInCenter(int position) {
        mDisplayInCenter = true;
        this.scrollToPosition(position);
    }

    public int getCenterVisiblePosition() {
        try {
            // Midpoint of the first and last visible positions using integer division: 3 and 9
            // give 6, while 3 and 8 give 5.
            final int centerPosition = (mLayoutManager.findFirstVisibleItemPosition()
                    + mLayoutManager.findLastVisibleItemPosition()) / 2;
            return centerPosition;
        } catch (Exception e) {
            GLog.w("EditorLinearListView", "getCenterVisiblePosition error = ", e);
        }
        return 0;
    }

    /**
     * Turning centre mode on jumps to item 0 and attaches a LinearSnapHelper so flings settle with
     * an item centred; turning it off detaches the helper.
     */
    public void setDisplayInCenter(boolean displayInCenter) {
        if (this.mDisplayInCenter == displayInCenter) {
            return;
        } else {
            mDisplayInCenter = displayInCenter;
            if (displayInCenter) {
                setPositionInCenter(0);

                // The helper is created once and reused on later toggles.
                if (mSnapHelper == null) {
                    mSnapHelper = new LinearSnapHelper();
                    setIsUseNativeOverScroll(true);
                }

                mSnapHelper.attachToRecyclerView(this);
            } else if (mSnapHelper != null) {
                mSnapHelper.attachToRecyclerView(null);
            }
            return;
        }
    }

    /**
     * Measured width of the first attached child, used as the width of every item; 0 when there
     * are no children.
     */
    public int getItemWidth() {
        View child = getChildAt(0);
        if (child != null) {
            return child.getMeasuredWidth();
        }
        return 0;
    }

    public int getItemHeight() {
        View child = getChildAt(0);
        if (child != null) {
            return child.getMeasuredHeight();
        }
        return 0;
    }

    public int getItemSpacing() {
        return mFinalItemSpacing;
    }

    public void setLongPressAsClick(boolean longPressAsClick) {
        mLongPressAsClick = longPressAsClick;
    }

    public void setEnableAdjustToSuitableSpacing(boolean enable) {
        mAdjustToSuitableSpacingEnabled = enable;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Repeated values return early, so the adapter is only told about real changes.
        if (this.mEnabled == enabled) {
            return;
        } else {
            mEnabled = enabled;
            super.setEnabled(enabled);
            RecyclerView.Adapter adapter = getAdapter();
            if (adapter instanceof BaseRecyclerAdapter) {
                ((BaseRecyclerAdapter) adapter).setEnable(enabled);
            }
            return;
        }
    }

    /**
     * Clearing mPrePadding makes the next centre-mode onLayout call setPadding again, unless the
     * new padding happens to be 0.
     */
    public void resetPrePadding() {
        mPrePadding = 0;
        if (mKeepFocusItemPosition != -1) {
            post(() -> keepFocusItem(mKeepFocusItemPosition));
        }
    }

    public boolean isScrollingFromUser() {
        return mScrollingFromUser;
    }

    public void setFadingWidth(float fadingWidth) {
        if (mFadingPaint == null) {
            initFadingPaint();
        }
        // The gradient goes from transparent at 0 to white at fadingWidth, and CLAMP keeps it
        // opaque beyond that, so only the edge bands are masked. It does not invalidate the view.
        mFadingWidth = fadingWidth;
        // create a fading
        Shader shader = new LinearGradient(0, 0, fadingWidth, 0, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP);
        if (mFadingPaint != null) {
            mFadingPaint.setShader(shader);
        }
    }

    /**
     * Returns {adapter position of the first attached child, its offset from the start padding
     * edge}, which scrollToPreciseLocation can replay. For vertical lists the offset is measured
     * from the top. With no children the result is {0, 0}. In LTR, paddingStart 16 and a child
     * left of -40 give an offset of -56.
     */
    public int[] getPreciseLocation() {
        int position = 0;
        int left = 0;
        View firstChild = getChildAt(0);
        if (firstChild != null) {
            if (!isHorizontal()) {
                left = firstChild.getTop() - getPaddingTop();
            } else if (isRtl()) {
                left = getWidth() - (firstChild.getRight() + getPaddingStart());
            } else {
                left = firstChild.getLeft() - getPaddingStart();
            }
            position = getLayoutManager().getPosition(firstChild);
        }
        return new int[] { position, left };
    }

    /**
     * Arrays shorter than two entries are ignored.
     */
    public void scrollToPreciseLocation(int[] info) {
        if (info.length >= 2) {
            mLayoutManager.scrollToPositionWithOffset(info[0], info[1]);
        }
    }

    public void setOnAdsorptionChangeListener(OnAdsorptionChangeListener listener) {
        mAdsorptionChangeListener = listener;
    }

    public void setOnForbiddenTouchListener(OnForbiddenTouchListener listener) {
        mForbiddenTouchListener = listener;
    }

    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Intercepting while untouchable sends the rest of the gesture to onTouchEvent, which
        // swallows it, and the forbidden-touch listener is told each time this is called.
        if (!mTouchable) {
            if (mForbiddenTouchListener != null) {
                mForbiddenTouchListener.onForbiddenTouched();
            }
            return true;
        }
        if (!isEnabled()) {
            GLog.d("EditorLinearListView", "[onInterceptTouchEvent] reject touch event because view disabled");
            return true;
        }
        if (DEBUG_CLICK_MENU) {
            GLog.d("EditorLinearListView", "onInterceptTouchEvent");
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Consumes the event without scrolling while untouchable.
        if (!mTouchable) {
            return true;
        }
        return super.onTouchEvent(e);
    }

    /**
     * The AlphaItemAnimator is created on first enable and kept for later toggles.
     */
    public void setItemChangeAnimationEnable(boolean enable) {
        if (this.mItemChangeAnimationEnabled == enable) {
            return;
        } else {
            mItemChangeAnimationEnabled = enable;
            if (enable) {
                if (this.mItemAnimator == null) {
                    mItemAnimator = new AlphaItemAnimator();
                }
                setItemAnimator(this.mItemAnimator);
            } else {
                setItemAnimator(null);
            }
            return;
        }
    }

    public boolean isRtl() {
        return mIsRtl;
    }

    public void setOnCenterViewChangedListener(OnCenterViewChangedListener listener) {
        mCenterViewChangedListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Runs only during an active scroll with a listener set.
        if (this.mCenterViewChangedListener != null && getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            final int preCenterPos = mCenterPosition;
            float centerX = getWidth() / 2.0f;
            float centerY = getHeight() / 2.0f;

            View centerView = findChildViewUnder(centerX, centerY);
            if (centerView != null) {
                int centerViewPos = getChildViewHolder(centerView).getLayoutPosition();
                if (centerViewPos == mCenterPosition) {
                    return;
                }
                // First choice: report the child under the list centre when its horizontal centre
                // lies within 10 px of the list centre.
                boolean deltaX = Math.abs(centerView.getX() + centerView.getWidth() / 2 - centerX) <= 10.0f;
                if (deltaX) {
                    notifyCenterViewChanged(centerView, preCenterPos, centerViewPos);
                    return;
                }
            }
            // Otherwise the probe point sits half an item behind the centre in the scroll
            // direction. With width 1080, items 120 wide and dx > 0, it probes x = 480.
            float iconOffset = dx >= 0 ? centerX - getItemWidth() / 2.0f : centerX + getItemWidth() / 2.0f;
            View centerScrollView = findChildViewUnder(iconOffset, centerY);
            if (centerScrollView != null) {
                int centerScrollViewPos = getChildViewHolder(centerScrollView).getLayoutPosition();
                // The probed item is reported only if it moves the centre forward in the scroll
                // direction: with current centre 5 and dx > 0, finding 6 reports it, while finding
                // 4 is ignored.
                boolean centerChanged = (centerScrollViewPos != mCenterPosition) && (!(dx > 0) || !(mCenterPosition > centerScrollViewPos))
                                && (!(dx < 0) || !(mCenterPosition < centerScrollViewPos));
                if (centerChanged) {
                    notifyCenterViewChanged(centerScrollView, preCenterPos, centerScrollViewPos);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        GLog.d("EditorLinearListView", "onScrollStateChanged, state " + state);
        // mScrolling is false again in SETTLING after a fling, while mScrollingFromUser stays true
        // through that SETTLING phase until IDLE.
        this.mScrolling = state == RecyclerView.SCROLL_STATE_DRAGGING;

        if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            mScrollingFromUser = true;
        }else if (state == RecyclerView.SCROLL_STATE_IDLE) {
            mScrollingFromUser = false;
        }
        // When the list comes to rest, the child under the list centre is reported to the
        // adsorption listener; nothing is reported if no child lies there.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            if (mAdsorptionChangeListener != null) {
                View centerView = findChildViewUnder(getWidth() / 2, getHeight() / 2);
                if (centerView != null) {
                    int centerTargetPosition = getChildViewHolder(centerView).getLayoutPosition();
                    GLog.d("EditorLinearListView", "adsorption, adsorption to centerTargetPosition " + centerTargetPosition);
                    mAdsorptionChangeListener.adsorptionComplete(centerView, centerTargetPosition);
                }
            }
        }
    }

    public boolean isDisplayInCenter() {
        return mDisplayInCenter;
    }

    /**
     * requestLayout triggers another onLayout pass, which subtracts this value from the end
     * padding when it next applies centre-mode padding.
     */
    public void setCenterPaddingCompensation(int offset) {
        this.mCenterPaddingCompensation = offset;
        requestLayout();
    }

    /**
     * 垂直布局时，方向为竖向，反之亦然
     * @param orientation LinearLayoutManager.HORIZONTAL or LinearLayoutManager.VERTICAL
     */
    public void setOrientation(int orientation) {
        // The decoration and dispatchDraw read isHorizontal() each time they run, so they follow
        // the new orientation on the next layout and draw without extra calls.
        if (mOrientation == orientation) {
            return;
        }
        mOrientation = orientation;
        mLayoutManager.setOrientation(orientation);
        setAdapterOrientation(orientation);
    }

    /**
     * Sets the point the list rotates and scales about, in its own coordinates.
     */
    public void setPiovtXY(float x, float y) {
        setPivotX(x);
        setPivotY(y);
    }

    /**
     * Called from onScrollStateChanged when scrolling goes idle, with the child under the centre
     * and its layout position.
     */
    public interface OnAdsorptionChangeListener {
        void adsorptionComplete(View view, int position);
    }
}
