/*
 * Slides a container, and optionally a side view, between a shown point at (0,0) and a hidden
 * point one layout height below. It uses separate x and y ValueAnimators and fades fadeView by how
 * far y is from hidden. A layout-change listener on the anchor view, or else the container, keeps
 * the hidden point current and places the panel at its initial state on the first non-empty
 * layout. show and hide recompute the points, cancel any running slide and animate from the
 * current point. Each step and placement runs onUpdate, then notifies the optional
 * OnScrolledListener.
 */
package com.oplus.gallery.collagepage.cobox.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.oplus.gallery.foundation.ui.systembar.SystemBarControllerKt;

public class ScrollablePanel {
    /**
     * When set, the layout listener attaches here and the hidden point adds the
     * bottomNaviBarHeight value to this view's height; otherwise the container drives both.
     */
    public View anchorView = null;

    public ViewGroup container = null;
    public View fadeView = null;
    public View sideView = null;

    /**
     * Both animators start as 0..0 and get new start and end values on each show or hide.
     */
    public ValueAnimator xAnimator = null;
    public ValueAnimator yAnimator = null;

    /**
     * Y progress from hidden (0) to shown (1), recomputed by onUpdate and reported to the listener
     * scaled to 0-255.
     */
    public float alpha = 1.0f;

    public PointF currentPoint = new PointF();
    public PointF shownPoint = new PointF();
    public PointF hiddenPoint = new PointF();

    /**
     * Target state rather than current position: set by show and hide, read by the layout
     * listener, isShown and the start/final getters.
     */
    public boolean initializeShown = true;
    /**
     * Set once a layout with non-zero size has placed the panel; resetInitState clears it.
     */
    public boolean laidOut = false;

    public OnScrolledListener scrollListener = null;

    /**
     * Milliseconds for a full trip between the points; partial trips get a proportional share.
     */
    public long animationDuration = 300;

    /**
     * constructor without anchor view
     *
     * @param container container
     * @param fadeView  fadeview
     * @param sideView  sideview
     */
    public ScrollablePanel(ViewGroup container, View fadeView, View sideView) {
        this.container = container;
        this.fadeView = fadeView;
        this.sideView = sideView;
        this.xAnimator = ValueAnimator.ofFloat(0.0f, 0.0f);
        this.yAnimator = ValueAnimator.ofFloat(0.0f, 0.0f);
        this.xAnimator.setEvaluator(new LerpEvaluator());
        this.yAnimator.setEvaluator(new LerpEvaluator());
        // layoutListener is a field initializer, so it already exists here; addListeners must run
        // after the animators are created.
        addListeners();
    }

    /**
     * extended constructor
     *
     * @param anchorView anchorView
     * @param container  container
     * @param fadeView   fadeview
     * @param sideView   sideview
     */
    public ScrollablePanel(View anchorView, ViewGroup container, View fadeView, View sideView) {
        this.anchorView = anchorView;
        this.container = container;
        this.fadeView = fadeView;
        this.sideView = sideView;
        this.xAnimator = ValueAnimator.ofFloat(0.0f, 0.0f);
        this.yAnimator = ValueAnimator.ofFloat(0.0f, 0.0f);
        this.xAnimator.setEvaluator(new LerpEvaluator());
        this.yAnimator.setEvaluator(new LerpEvaluator());
        addListeners();
    }

    public final void updatePoints() {
        if (anchorView != null) {
            shownPoint.set(0, 0);
            // Example: anchor height 400 and a bottomNaviBarHeight value of 48 give a hidden point
            // of (0, 448).
            hiddenPoint.set(0, anchorView.getHeight()
                    + SystemBarControllerKt.bottomNaviBarHeight(anchorView, true));
        } else if (container != null) {
            shownPoint.set(0, 0);
            hiddenPoint.set(0, container.getHeight());
        }
    }

    public final void addListeners() {
        if (anchorView != null) {
            anchorView.addOnLayoutChangeListener(layoutListener);
        } else if (container != null) {
            container.addOnLayoutChangeListener(layoutListener);
        }
        // Each axis writes its coordinate into currentPoint, applies it through onUpdate and
        // reports x, y and alpha truncated to int.
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPoint.x = (Float) animation.getAnimatedValue();
                onUpdate();

                if (scrollListener != null) {
                    scrollListener.onScroll(ScrollablePanel.this,
                            (int) currentPoint.x,
                            (int) currentPoint.y,
                            (int) (alpha * 255.0f));
                }
            }
        });
        yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPoint.y = (Float) animation.getAnimatedValue();
                onUpdate();
                if (scrollListener != null) {
                    scrollListener.onScroll(ScrollablePanel.this,
                            (int) currentPoint.x,
                            (int) currentPoint.y,
                            (int) (alpha * 255.0f));
                }
            }
        });
    }

    /**
     * toggle show/hide
     */
    public void toggle() {
        if (isShown()) {
            hide();
        } else {
            show();
        }
    }

    /**
     * show method
     */
    public void show() {
        updatePoints();
        initializeShown = true;
        // Cancelling first stops a running slide where currentPoint already is, so the new
        // animation starts from that spot.
        xAnimator.cancel();
        yAnimator.cancel();
        xAnimator.setFloatValues(currentPoint.x, shownPoint.x);
        yAnimator.setFloatValues(currentPoint.y, shownPoint.y);
        // Duration scales with remaining distance, clamped to 0..animationDuration: hidden y 400
        // and current y 100 give (0-100)/(0-400)*300 = 75 ms. Both points have x 0, so the x
        // quotient is 0/0 = NaN, which casts to 0 ms.
        xAnimator.setDuration(Math.max(0, Math.min(animationDuration, (long) ((shownPoint.x - currentPoint.x)
                / (shownPoint.x - hiddenPoint.x) * animationDuration))));
        yAnimator.setDuration(Math.max(0, Math.min(animationDuration, (long) ((shownPoint.y - currentPoint.y)
                / (shownPoint.y - hiddenPoint.y) * animationDuration))));
        // An axis already at its target is not started, so it fires no update callbacks.
        if (currentPoint.x != shownPoint.x) {
            xAnimator.start();
        }
        if (currentPoint.y != shownPoint.y) {
            yAnimator.start();
        }
        // onShow fires as the slide begins, not when it ends.
        if (scrollListener != null) {
            scrollListener.onShow(this);
        }
    }

    /**
     * hide method
     */
    public void hide() {
        updatePoints();
        initializeShown = false;
        xAnimator.cancel();
        yAnimator.cancel();
        xAnimator.setFloatValues(currentPoint.x, hiddenPoint.x);
        yAnimator.setFloatValues(currentPoint.y, hiddenPoint.y);
        // Same proportional timing as show: current y 100 with hidden 400 gives
        // (400-100)/(400-0)*300 = 225 ms.
        long xd = (long) ((hiddenPoint.x - currentPoint.x)
                / (hiddenPoint.x - shownPoint.x) * animationDuration);
        long yd = (long) ((hiddenPoint.y - currentPoint.y)
                / (hiddenPoint.y - shownPoint.y) * animationDuration);
        if (xd < 0) {
            xd = 0;
        } else if (xd > animationDuration) {
            xd = animationDuration;
        }
        if (yd < 0) {
            yd = 0;
        } else if (yd > animationDuration) {
            yd = animationDuration;
        }
        xAnimator.setDuration(xd);
        yAnimator.setDuration(yd);
        if (currentPoint.x != hiddenPoint.x) {
            xAnimator.start();
        }
        if (currentPoint.y != hiddenPoint.y) {
            yAnimator.start();
        }
        if (scrollListener != null) {
            scrollListener.onHide(this);
        }
    }

    public void onUpdate() {
        // Does nothing until a container exists; fadeView must then be non-null.
        if (container != null) {
            container.setTranslationX(currentPoint.x);
            container.setTranslationY(currentPoint.y);
            if (sideView != null) {
                sideView.setTranslationX(currentPoint.x);
                // With an anchor, the side view only follows horizontally.
                if (anchorView == null) {
                    sideView.setTranslationY(currentPoint.y);
                }
            }
            // Example: y 100, hidden 400, shown 0 give (100-400)/(0-400) = 0.75; the fade view
            // turns invisible only at exactly 0.
            alpha = (currentPoint.y - hiddenPoint.y) / (shownPoint.y - hiddenPoint.y);
            fadeView.setAlpha(alpha);
            if (alpha == 0.0f) {
                fadeView.setVisibility(View.INVISIBLE);
            } else {
                fadeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * call if you want to reset this panel's state
     */
    public void resetInitState() {
        // Only clears laidOut; the next layout with non-zero size jumps the panel to its
        // initializeShown point.
        laidOut = false;
    }

    public View.OnLayoutChangeListener layoutListener = (view, left, top, right, bottom,
                                                         oldLeft, oldTop, oldRight, oldBottom) -> {
        shownPoint.x = 0;
        shownPoint.y = 0;
        hiddenPoint.x = 0;
        if (anchorView != null) {
            // view is whichever of anchorView or container the listener was attached to, and
            // bottom - top is its laid-out height.
            hiddenPoint.y = SystemBarControllerKt.bottomNaviBarHeight(view, true) + (bottom - top);
        } else {
            hiddenPoint.y = bottom - top;
        }

        // Once laid out, a later layout moves a hidden panel to the new hidden point, unless it is
        // animating.
        if (!laidOut || (!initializeShown && !yAnimator.isRunning())) {
            // Zero-sized layouts are skipped, leaving laidOut false until a real size arrives.
            if (right - left > 0 && bottom - top > 0) {
                laidOut = true;
                if (initializeShown) {
                    currentPoint.set(shownPoint.x, shownPoint.y);
                } else {
                    currentPoint.set(hiddenPoint.x, hiddenPoint.y);
                }
                onUpdate();
                if (scrollListener != null) {
                    scrollListener.onScroll(ScrollablePanel.this,
                            (int) currentPoint.x,
                            (int) currentPoint.y,
                            (int) (alpha * 255.0f));
                }
            }
        }
    };

    public void setInitializeShownState(boolean initializeShown) {
        // Only records the target; nothing moves until the layout listener places the panel or
        // show or hide runs.
        this.initializeShown = initializeShown;
    }

    public final float getCurrentScrollX() {
        return currentPoint != null ? currentPoint.x : 0.0f;
    }

    public final float getCurrentScrollY() {
        return currentPoint != null ? currentPoint.y : 0.0f;
    }

    public final int getWidth() {
        return container == null ? 0 : container.getWidth();
    }

    public final int getHeight() {
        return container == null ? 0 : container.getHeight();
    }

    public final int getCurrentWidth() {
        // Returns the current x offset truncated to int, not a view width.
        return (int) currentPoint.x;
    }

    public final int getCurrentHeight() {
        return (int) currentPoint.y;
    }

    public final int getStartWidth() {
        // Start is the opposite end of the target: with shown as target and hidden (0, 400), start
        // height is 400 and final height 0.
        return (int) (initializeShown ? hiddenPoint.x : shownPoint.x);
    }

    public final int getStartHeight() {
        return (int) (initializeShown ? hiddenPoint.y : shownPoint.y);
    }

    public final int getFinalWidth() {
        return (int) (initializeShown ? shownPoint.x : hiddenPoint.x);
    }

    public final int getFinalHeight() {
        return (int) (initializeShown ? shownPoint.y : hiddenPoint.y);
    }

    /**
     * get is shown or not
     *
     * @return if is shown
     */
    public boolean isShown() {
        // Reports the target, so it is already true during a show animation; toggle then hides
        // from the current point.
        return initializeShown;
    }

    public static class LerpEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            float start = (Float) startValue;
            float end = (Float) endValue;
            // Linear interpolation of the animator's fraction: 0 to 400 at fraction 0.25 gives
            // 100.
            return start + fraction * (end - start);
        }
    }

    /**
     * set listener to scrollable panel
     *
     * @param scrollListener listener
     */
    public void setOnScrollListener(OnScrolledListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * scroll listener
     */
    public interface OnScrolledListener {
        /**
         * scroll listener method
         *
         * @param panel scrollablePanel
         * @param x     rect x
         * @param y     rect y
         * @param a     alpha
         */
        void onScroll(ScrollablePanel panel, int x, int y, int a);

        /**
         * hide listener method
         *
         * @param panel scrollablePanel
         */
        void onHide(ScrollablePanel panel);

        /**
         * show listener method
         *
         * @param panel scrollablePanel
         */
        void onShow(ScrollablePanel panel);
    }
}
