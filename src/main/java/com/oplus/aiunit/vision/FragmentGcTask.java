/*
 * Runnable that runs a deferred fragment cleanup on a FragmentStateAdapter. gcDeferred is cleared
 * before gcFragments is called, so the flag already reads false while the cleanup runs.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.photopager.viewpager.adapter.FragmentStateAdapter;

public class FragmentGcTask implements Runnable {
    public final FragmentStateAdapter adapter;

    public FragmentGcTask(FragmentStateAdapter fragmentStateAdapter) {
        this.adapter = fragmentStateAdapter;
    }

    @Override // java.lang.Runnable
    public void run() {
        FragmentStateAdapter fragmentStateAdapter = this.adapter;
        fragmentStateAdapter.gcDeferred = false;
        fragmentStateAdapter.gcFragments();
    }
}
