/*
 * Turns raw touch actions into down, move and up callbacks on one listener, tracking whether a
 * finger is down so that down and up fire only on a change.
 */
package com.oplus.gallery.collagepage.cobox.render;

import android.view.MotionEvent;

public class DownUpDetector extends AbsDetecter {

    public interface OnDownUpListener {
        /**
         * When finger down callback
         */
        boolean onDown(MotionEvent motionEvent);

        /**
         * When finger move callback
         */
        boolean onMove(MotionEvent motionEvent);

        /**
         * When finger up callback
         */
        boolean onUp(MotionEvent motionEvent);
    }

    public boolean down = false;
    public OnDownUpListener listener = null;

    public DownUpDetector(final OnDownUpListener l) {
        listener = l;
    }

    public final boolean isDown() {
        return down;
    }

    /**
     * Calls the listener only on a state change, so a second ACTION_DOWN while down, or an up
     * while already up, is ignored.
     */
    public final void updateDown(boolean newDown, MotionEvent motionEvent) {
        if (newDown == down) {
            return;
        }
        down = newDown;
        if (down) {
            listener.onDown(motionEvent);
        } else {
            listener.onUp(motionEvent);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean result = false;
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                updateDown(true, motionEvent);
                result = true;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            // A second finger touching down counts as up, ending the single-touch gesture.
            case MotionEvent.ACTION_POINTER_DOWN:
                updateDown(false, motionEvent);
                result = true;
                break;

            // Moves are forwarded whether or not down is set, and the listener's return value
            // becomes the result.
            case MotionEvent.ACTION_MOVE:
                result = listener.onMove(motionEvent);
                break;
            default:
                break;
        }
        return result;
    }
}
