/*
 * Base for a geocodable point: coordinates, a resolved address and a load state whose changes are
 * pushed to subclasses through notifyStateChanged.
 */
package com.oplus.gallery.business_lib.model.data.location.api;

public abstract class Location {
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_NONSUPPORT = 1;
    public static final int STATE_INIT = -1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_LOADED = 3;
    public static final int STATE_LOAD_ERROR = 4;
    public static final int STATE_RECYCLE = 5;
    public static final int STATE_ENQUEUE = 6;
    public static final int STATE_REQUEST = 7;

    public static interface StateListener {
        public abstract void onStateChange();
    }

    public long mGpsKey;
    public double mLat;
    public double mLng;
    public ConfigAddress mAddress;
    public long mVersion;

    /**
     * Starts as nonsupported rather than STATE_INIT.
     */
    public int mState = Location.STATE_NONSUPPORT;


    /**
     * Setting the same state again is ignored, except LOADED, which notifies every time so that a
     * repeated resolve still reaches listeners.
     */
    public void setState(int state) {
        if ((mState != state) || (state == STATE_LOADED)) {
            mState = state;
            notifyStateChanged();
        }
    }

    public abstract void notifyStateChanged();

}
