/*
 * Calls the adapter's update handler with false whenever a page is selected or the scroll state
 * changes, and does not forward onPageScrolled progress events, so continuous scrolling does not
 * trigger updates.
 */
package com.oplus.gallery.photopager.viewpager.adapter;

import com.oplus.gallery.photopager.viewpager.widget.ViewPager;

public class AdapterPageChangeCallback extends ViewPager.OnPageChangeCallback {

    public final FragmentStateAdapter.UpdateHandler updateHandler;

    public AdapterPageChangeCallback(FragmentStateAdapter.UpdateHandler updateHandler) {
        this.updateHandler = updateHandler;
    }

    @Override
    public void onPageSelected(int position) {
        updateHandler.update(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        updateHandler.update(false);
    }
}
