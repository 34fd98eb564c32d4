package com.oplus.gallery.collagepage.cobox.render;

import android.view.MotionEvent;

import com.oplus.gallery.collagepage.cobox.kernel.Transform;

/**
 * Tells whether a touch belongs to a renderable: a gesture that starts inside the renderable's
 * bounds on screen is its own until the finger is lifted.
 */
public class RegionDetecter extends AbsDetecter {
    private Transform mTransform = null;
    private boolean mTracking = false;

    public void setTransfrom(Transform transform) {
        mTransform = transform;
    }

    public Transform getTransform() {
        return mTransform;
    }

    /**
     * Whether the point is inside the bounds; false without bounds.
     */
    public boolean contains(float x, float y) {
        return (mTransform != null) && mTransform.getAABBBox().contains(x, y);
    }

    public boolean inArea(float x, float y) {
        return contains(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTracking = contains(event.getX(), event.getY());
                return mTracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean tracking = mTracking;
                mTracking = false;
                return tracking;
            default:
                return mTracking;
        }
    }
}
