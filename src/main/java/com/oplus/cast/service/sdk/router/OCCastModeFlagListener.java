/*
 * Receives cast-mode and mirage-window callbacks through a Binder stub and relays each one to an
 * app-side CastModeFlagChangeListener set through setCastModeFlagChangeListener. Each callback
 * logs its name together with the listener and this stub instance. It then reads the listener
 * field once into a local and either forwards its argument unchanged or logs an error. Events that
 * arrive before a listener is set, or after it is cleared with null, are dropped, not queued.
 */
package com.oplus.cast.service.sdk.router;

import android.os.RemoteException;
import android.util.Log;

import com.oplus.cast.service.sdk.CastModeFlagInfo;
import com.oplus.cast.service.sdk.ICastModeFlagChangeListener;
import com.oplus.cast.service.sdk.api.CastModeFlagChangeListener;

public class OCCastModeFlagListener extends ICastModeFlagChangeListener.Stub {
    private static final String TAG = "OCCastModeFlagListener";
    /**
     * Not synchronized. Each callback copies it into a local first, so the null check and the call
     * use the same reference even if the setter runs in between.
     */
    private CastModeFlagChangeListener mCastModeFlagChangeListener;

    @Override
    public void onMirageWindConfigChanged(CastModeFlagInfo castModeFlagInfo) throws RemoteException {
        // Appending this stub to the log lets a maintainer tell apart events from different stub
        // instances.
        Log.d(TAG, "onMirageWindConfigChanged " + this.mCastModeFlagChangeListener + "/" + this);
        CastModeFlagChangeListener castModeFlagChangeListener = this.mCastModeFlagChangeListener;
        if (castModeFlagChangeListener != null) {
            castModeFlagChangeListener.onMirageWindConfigChanged(castModeFlagInfo);
        } else {
            Log.e(TAG, "listener is null");
        }
    }

    @Override
    public void onMirageWindowDied(String str) throws RemoteException {
        Log.d(TAG, "onMirageWindowDied " + this.mCastModeFlagChangeListener + "/" + this);
        CastModeFlagChangeListener castModeFlagChangeListener = this.mCastModeFlagChangeListener;
        if (castModeFlagChangeListener != null) {
            // Unlike the other three callbacks, this one forwards a plain String instead of a
            // CastModeFlagInfo.
            castModeFlagChangeListener.onMirageWindowDied(str);
        } else {
            Log.e(TAG, "listener is null");
        }
    }

    @Override
    public void onMirageWindowExit(CastModeFlagInfo castModeFlagInfo) throws RemoteException {
        Log.d(TAG, "onMirageWindowExit " + this.mCastModeFlagChangeListener + "/" + this);
        CastModeFlagChangeListener castModeFlagChangeListener = this.mCastModeFlagChangeListener;
        if (castModeFlagChangeListener != null) {
            castModeFlagChangeListener.onMirageWindowExit(castModeFlagInfo);
        } else {
            Log.e(TAG, "listener is null");
        }
    }

    @Override
    public void onMirageWindowShow(CastModeFlagInfo castModeFlagInfo) throws RemoteException {
        Log.d(TAG, "onMirageWindowShow " + this.mCastModeFlagChangeListener + "/" + this);
        CastModeFlagChangeListener castModeFlagChangeListener = this.mCastModeFlagChangeListener;
        if (castModeFlagChangeListener != null) {
            castModeFlagChangeListener.onMirageWindowShow(castModeFlagInfo);
        } else {
            Log.e(TAG, "listener is null");
        }
    }

    /**
     * Replaces any earlier listener. Passing null makes later callbacks only log an error.
     */
    public void setCastModeFlagChangeListener(CastModeFlagChangeListener castModeFlagChangeListener) {
        this.mCastModeFlagChangeListener = castModeFlagChangeListener;
    }
}
