// Stand-in for the outside system widget library's share-pager adapter: a PagerAdapter of grid
// pages with an "always use" check box; its steps a and b record the box's state.
package com.oplus.widget;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class OplusResolverPagerAdapter extends PagerAdapter {
    private boolean checked = false;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public static void a(OplusResolverPagerAdapter adapter, CompoundButton button, boolean isChecked) {
        adapter.setChecked(isChecked);
    }

    public static void b(OplusResolverPagerAdapter adapter, CompoundButton button, boolean isChecked) {
        adapter.setChecked(isChecked);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
