/*
 * Sends each page change event to every callback in the callbacks list, in list order, so several
 * listeners can share one registration as a single OnPageChangeCallback.
 */
package com.oplus.gallery.photopager.viewpager.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Px;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面变化可复合的回调
 */
public final class CompositePageChangeCallback extends ViewPager.OnPageChangeCallback {

    @NonNull
    public final List<ViewPager.OnPageChangeCallback> callbacks;

    public CompositePageChangeCallback(int initialCapacity) {
        // Copy-on-write storage lets callbacks be added or removed while an event is being
        // dispatched, because each for-each loop walks a snapshot, so a change takes effect from
        // the next event.
        callbacks = new CopyOnWriteArrayList<>(new ArrayList<>(initialCapacity));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        for (ViewPager.OnPageChangeCallback callback : callbacks) {
            callback.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, @Px int offsetPixels) {
        for (ViewPager.OnPageChangeCallback callback : callbacks) {
            callback.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        for (ViewPager.OnPageChangeCallback callback : callbacks) {
            callback.onPageSelected(position);
        }
    }
}
