/*
 * Passes any adapter data change to the update handler with true, while the page-change callback
 * passes false for selection and scroll-state events.
 */
package com.oplus.gallery.photopager.viewpager.adapter;

public class AdapterDataChangeObserver extends FragmentStateAdapter.DataObserver2 {

    public final FragmentStateAdapter.UpdateHandler updateHandler;

    public AdapterDataChangeObserver(FragmentStateAdapter.UpdateHandler updateHandler) {
        this.updateHandler = updateHandler;
    }

    @Override
    public void onChanged() {
        updateHandler.update(true);
    }
}
