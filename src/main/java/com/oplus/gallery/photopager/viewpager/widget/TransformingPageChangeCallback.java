/*
 * Turns scroll progress into a per-page offset for each child currently laid out and hands it to
 * the assigned page transformer; selection and scroll-state events are ignored.
 */
package com.oplus.gallery.photopager.viewpager.widget;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Locale;

/**
 * 页面变化监听器，处理视图相关逻辑
 */
public final class TransformingPageChangeCallback extends ViewPager.OnPageChangeCallback {

    public final LinearLayoutManager layoutManager;

    public ViewPager.PageTransformer pageTransformer;

    public TransformingPageChangeCallback(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With no transformer assigned there is nothing to do, and pageTransformer can be assigned
        // or cleared at any time.
        if (pageTransformer == null) {
            return;
        }
        float transformOffset = -positionOffset;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View view = layoutManager.getChildAt(i);
            if (view == null) {
                throw new IllegalStateException(String.format(Locale.US,
                        "LayoutManager returned a null child at pos %d/%d while transforming pages",
                        i, layoutManager.getChildCount()));
            }

            final int currPos = layoutManager.getPosition(view);

            final int currentOffset = currPos - position;

            // Example: scrolling from page 3 at positionOffset 0.25 gives child 3 an offset of
            // -0.25 and child 4 an offset of 0.75.
            final float viewOffset = transformOffset + currentOffset;

            pageTransformer.transformPage(view, viewOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
