/*
 * Holds the state for simulating a drag on a ViewPager, alongside its RecyclerView and scroll
 * listener. addFakeMovement feeds synthetic motion events into a velocity tracker.
 */
package com.oplus.aiunit.vision;

import android.view.MotionEvent;
import android.view.VelocityTracker;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.gallery.photopager.viewpager.widget.ScrollEventAdapter;
import com.oplus.gallery.photopager.viewpager.widget.ViewPager;

public final class ViewPagerFakeDragger {
    public int dragDirection;
    public float dragX;
    public final ScrollEventAdapter pageListener;
    public int pointerId;
    public final RecyclerView recyclerView;
    /**
     * downTime starts at 0 and velocityTracker starts at null. Both must be set before
     * addFakeMovement, which calls into the tracker directly.
     */
    public long downTime = 0;
    public VelocityTracker velocityTracker = null;
    public final ViewPager viewPager;

    public ViewPagerFakeDragger(ViewPager viewPager, ScrollEventAdapter scrollEventAdapter, RecyclerView recyclerView) {
        this.viewPager = viewPager;
        this.pageListener = scrollEventAdapter;
        this.recyclerView = recyclerView;
    }

    public final void addFakeMovement(long eventTime, int action, float x, float y) {
        // Each event uses downTime as its gesture start and passes meta state 0. The event is
        // recycled right after being added, so it must not be held afterwards.
        MotionEvent obtain = MotionEvent.obtain(this.downTime, eventTime, action, x, y, 0);
        this.velocityTracker.addMovement(obtain);
        obtain.recycle();
    }
}
