/*
 * LinearLayout that consumes each touch event while it is visible, so touches never fall through
 * to views behind it.
 */
package com.oplus.gallery.photoeditor.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 返回是否消耗touch事件
 * 1.如果显示则消耗
 * 2.非显示则不强制消耗
 */
public class InterceptableLinearLayout extends LinearLayout {
    public InterceptableLinearLayout(Context context) {
        this(context, null);
    }

    public InterceptableLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getVisibility() == View.VISIBLE) {
            // Children still receive the event, but their result is ignored. Returning true marks
            // the event handled even over empty space.
            super.dispatchTouchEvent(ev);
            return true;
        } else {
            // When not visible, normal dispatch decides whether the event is consumed.
            return super.dispatchTouchEvent(ev);
        }
    }
}
