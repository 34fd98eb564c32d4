// Stand-in for the outside UI library's scroller interface: the calls a scroller with spring-back
// answers (see SpringOverScroller).
package com.garberex.appcompat.scroll;

import android.view.animation.Interpolator;

public interface COUIIOverScroller {
    boolean computeScrollOffset();

    void abortAnimation();

    boolean isCOUIFinished();

    int getCOUICurrX();

    int getCOUICurrY();

    int getCOUIFinalX();

    int getCOUIFinalY();

    boolean springBack(int startX, int startY, int minX, int maxX, int minY, int maxY);

    void startScroll(int startX, int startY, int dx, int dy, int duration);

    void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY);

    void setInterpolator(Interpolator interpolator);
}
