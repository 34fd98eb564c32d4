// Stand-in for the outside UI library's spring scroller: the platform OverScroller (which springs
// back past its bounds) behind the COUIIOverScroller calls. A new interpolator makes a new
// OverScroller; the tension multiple and refresh rate are kept.
package com.garberex.appcompat.scroll;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

public class SpringOverScroller implements COUIIOverScroller {
    private final Context context;
    private OverScroller scroller;
    private float springBackTensionMultiple = 1f;
    private float refreshRate = 60f;

    public SpringOverScroller(Context context) {
        this.context = context;
        this.scroller = new OverScroller(context);
    }

    public void setSpringBackTensionMultiple(float multiple) {
        springBackTensionMultiple = multiple;
    }

    public void setRefreshRate(float rate) {
        refreshRate = rate;
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    @Override
    public void abortAnimation() {
        scroller.abortAnimation();
    }

    @Override
    public boolean isCOUIFinished() {
        return scroller.isFinished();
    }

    @Override
    public int getCOUICurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCOUICurrY() {
        return scroller.getCurrY();
    }

    @Override
    public int getCOUIFinalX() {
        return scroller.getFinalX();
    }

    @Override
    public int getCOUIFinalY() {
        return scroller.getFinalY();
    }

    @Override
    public boolean springBack(int startX, int startY, int minX, int maxX, int minY, int maxY) {
        return scroller.springBack(startX, startY, minX, maxX, minY, maxY);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        scroller.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    public void fling(int startX, int startY, int velocityX, int velocityY) {
        // Unbounded: the caller springs back into its own range once the fling ends.
        scroller.fling(startX, startY, velocityX, velocityY,
                Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        scroller.abortAnimation();
        scroller = new OverScroller(context, interpolator);
    }
}
