/*
 * Decoration for a single item that carries an opacity, starting fully opaque at 1; the
 * constructor does nothing with its index.
 */
package com.oplus.gallery.business_lib.timeline.layout;

/**
 * [BaseItemDecoration] 表示一级时间轴上对应某一个 [TimeViewData.Item] 的装饰，例如透明度;
 *
 */
public class BaseItemDecoration {
    public float alpha = 1F;

    public BaseItemDecoration(int index) {}

    public final float getAlpha() {
        return alpha;
    }

    public final void setAlpha(float f) {
        alpha = f;
    }
}
