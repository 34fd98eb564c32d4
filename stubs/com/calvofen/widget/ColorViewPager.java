// Stand-in for the older system widget library's pager (the name before its rename): a plain
// AndroidX ViewPager whose page listener interface is its own.
package com.calvofen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ColorViewPager extends ViewPager {
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public ColorViewPager(Context context) {
        super(context);
    }

    public ColorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
