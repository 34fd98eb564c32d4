package com.oplus.aiunit.vision;

import android.widget.CompoundButton;

import com.oplus.widget.OplusResolverPagerAdapter;

public final class ResolverCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final OplusResolverPagerAdapter adapter;

    public ResolverCheckListener(OplusResolverPagerAdapter oplusResolverPagerAdapter, int mode) {
        this.mode = mode;
        this.adapter = oplusResolverPagerAdapter;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // mode 0 routes to b; every other value routes to a.
        switch (this.mode) {
            case 0:
                OplusResolverPagerAdapter.b(this.adapter, compoundButton, isChecked);
                return;
            default:
                OplusResolverPagerAdapter.a(this.adapter, compoundButton, isChecked);
                return;
        }
    }
}
