/*
 * Reports UP and CANCEL events to an OnUpListener and marks only those events as handled.
 */
package com.oplus.gallery.collagepage.cobox.render;

import android.content.Context;
import android.view.MotionEvent;

public class UpDetector {
    public OnUpListener listener = null;

    public UpDetector(Context context, OnUpListener l) {
        listener = l;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onUp(event);
                }
                // Returns true for UP and CANCEL even when no listener is set.
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    public interface OnUpListener {
        boolean onUp(MotionEvent e);
    }
}
