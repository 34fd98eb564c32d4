// Stand-in for the outside UI library's COUI list: a plain RecyclerView with the few extras the
// app sets (fling friction, touch slop, native over-scroll) and access to its fling runner.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

public class COUIRecyclerView extends RecyclerView {
    private boolean useNativeOverScroll = false;
    public float horizontalFlingFriction = -1f;
    private int customTouchSlop = -1;
    private float downX;
    private float downY;

    public COUIRecyclerView(Context context) {
        super(context);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Smooth scrolls through RecyclerView's own fling runner. */
    public final class ViewFlinger {
        public void smoothScrollBy(int dx, int dy, int duration, Interpolator interpolator) {
            mViewFlinger.smoothScrollBy(dx, dy, duration, interpolator);
        }
    }

    private final ViewFlinger flinger = new ViewFlinger();

    public ViewFlinger getViewFlinger() {
        return flinger;
    }

    public void setIsUseNativeOverScroll(boolean useNative) {
        useNativeOverScroll = useNative;
        setOverScrollMode(useNative ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public boolean isUseNativeOverScroll() {
        return useNativeOverScroll;
    }

    /** Whether the list shows its over-scroll effect at the ends. */
    public void setOverScrollEnable(boolean enable) {
        setOverScrollMode(enable ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    private boolean itemClickableWhileSlowScrolling = true;

    /** Whether a tap on an item counts while the list still scrolls slowly. */
    public boolean isItemClickableWhileSlowScrolling() {
        return itemClickableWhileSlowScrolling;
    }

    public void setItemClickableWhileSlowScrolling(boolean clickable) {
        itemClickableWhileSlowScrolling = clickable;
    }

    private int horizontalItemAlign = 0;

    /**
     * How items of a horizontal list that does not fill the width are placed (the app passes 2, centred).
     * Kept for the list's owner: the app's preview lists centre their items with their own padding.
     */
    public int getHorizontalItemAlign() {
        return horizontalItemAlign;
    }

    public void setHorizontalItemAlign(int align) {
        horizontalItemAlign = align;
    }

    /** Friction for horizontal flings; the fling velocity is scaled by the default over this. */
    public void setHorizontalFlingFriction(float friction) {
        horizontalFlingFriction = friction;
    }

    /** Distance a touch must move before it starts a scroll; negative keeps the system's. */
    public void setCustomTouchSlop(int touchSlop) {
        customTouchSlop = touchSlop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!itemClickableWhileSlowScrolling && e.getActionMasked() == MotionEvent.ACTION_DOWN
                && getScrollState() == SCROLL_STATE_SETTLING) {
            stopScroll();
            return true;
        }
        if (customTouchSlop >= 0) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = e.getX();
                downY = e.getY();
            } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE
                    && Math.abs(e.getX() - downX) < customTouchSlop && Math.abs(e.getY() - downY) < customTouchSlop) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (horizontalFlingFriction > 0f) {
            float scale = android.view.ViewConfiguration.getScrollFriction() / horizontalFlingFriction;
            velocityX = (int) (velocityX * scale);
        }
        return super.fling(velocityX, velocityY);
    }

    /** Stops any scroll in progress. */
    public static void a(COUIRecyclerView view) {
        view.stopScroll();
    }
}
