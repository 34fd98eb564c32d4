package com.oplus.gallery.collagepage.cobox.render;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Hover detector.
 */
public class HoverDetector {

    /**
     * The hover listener.
     */
    public OnHoverListener listener = null;

    /**
     * Construct a hover detector with a hover listener.
     * @param context The context
     * @param listener The hover listener
     */
    public HoverDetector(Context context, OnHoverListener listener) {
        super();

        this.listener = listener;
    }

    /**
     * Analyze the motion event.
     * @param event The motion event
     * @return true if successful, otherwise false
     */
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() is not masked, so secondary-pointer down and up actions carry index bits,
        // fall to default and report nothing. Only primary down and move report hover, and up,
        // cancel or outside end it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (this.listener != null) {
                    this.listener.onHover(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (this.listener != null) {
                    this.listener.onHoverLeave(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.listener != null) {
                    this.listener.onHover(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        // Always true, whether or not a listener is set.
        return true;
    }

    /**
     * The hover listener.
     */
    public interface OnHoverListener {

        /**
         * Dispatches hover event.
         * @param x The x value of the mouse motion location.
         * @param y The y value of the mouse motion location.
         * @return true if intercepted, others false.
         */
        boolean onHover(float x, float y);

        /**
         * Dispatches hover leave event.
         * @param x The x value of the mouse motion location.
         * @param y The y value of the mouse motion location.
         * @return true if intercepted, others false.
         */
        boolean onHoverLeave(float x, float y);

    }

}
