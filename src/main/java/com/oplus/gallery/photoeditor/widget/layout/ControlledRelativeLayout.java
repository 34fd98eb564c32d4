/*
 * RelativeLayout that can block every touch from reaching its children while menuClickable is
 * false.
 */
package com.oplus.gallery.photoeditor.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ControlledRelativeLayout extends RelativeLayout {
    public boolean menuClickable;

    public ControlledRelativeLayout(Context context) {
        this(context, null);
    }

    public ControlledRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touches pass to children by default.
        menuClickable = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!menuClickable) {
            // Intercepting every event sends each touch to this layout's own onTouchEvent, so no
            // child receives it.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setMenuClickable(boolean enable) {
        menuClickable = enable;
    }
}
