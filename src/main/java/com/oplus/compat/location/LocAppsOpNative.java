/*
 * Wraps a location app-op object behind one API. The constructor picks one of two backends: the
 * platform LocAppsOp when VersionUtils.isR() holds, or the static wrapper in
 * LocAppsOpNativeOplusCompat when VersionUtils.isQ() holds. Each method repeats the same check,
 * forwards to that backend, and otherwise throws UnSupportedApiVersionException. On the Q path,
 * calls go through shared static state rather than this instance's fields.
 */
package com.oplus.compat.location;

import android.location.LocAppsOp;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;

import java.util.HashMap;

public class LocAppsOpNative {
    /**
     * Set only on the Q path, to the same wrapper that initCompat also stores statically.
     */
    public Object compatImpl;
    /**
     * Set only on the R path; stays null on Q.
     */
    public LocAppsOp locAppsOp;

    @RequiresApi(api = 29)
    public LocAppsOpNative() throws UnSupportedApiVersionException {
        // isR is tested before isQ, and every method below uses that order, so each one reaches
        // the field set here.
        if (VersionUtils.isR()) {
            locAppsOp = new LocAppsOp();
        } else if (VersionUtils.isQ()) {
            compatImpl = LocAppsOpNativeOplusCompat.initCompat();
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    /**
     * Get target implement
     * @return The object could be cast to LocAppsOp in Android R.
     */
    public Object getImpl() {
        if (VersionUtils.isR()) {
            return locAppsOp;
        } else if (VersionUtils.isQ()) {
            return compatImpl;
        } else {
            // Unlike the other methods, an unsupported version yields null here rather than an
            // exception.
            return null;
        }
    }

    @RequiresApi(api = 29)
    public HashMap<String, Integer> getAppsOp() throws UnSupportedApiVersionException {
        if (VersionUtils.isR()) {
            return locAppsOp.getAppsOp();
        } else if (VersionUtils.isQ()) {
            // This is an unchecked cast. The static wrapper read here belongs to the most recently
            // constructed instance.
            return (HashMap<String, Integer>) LocAppsOpNativeOplusCompat.getAppsOpCompat();
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    @RequiresApi(api = 29)
    public int getOpLevel() throws UnSupportedApiVersionException {
        if (VersionUtils.isR()) {
            return locAppsOp.getOpLevel();
        } else if (VersionUtils.isQ()) {
            // Unboxing throws NullPointerException if the wrapper returns null.
            return (Integer) LocAppsOpNativeOplusCompat.getOpLevelCompat();
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    @RequiresApi(api = 29)
    public void setAppOp(String mPackageName, int mOp) throws UnSupportedApiVersionException {
        if (VersionUtils.isR()) {
            locAppsOp.setAppOp(mPackageName, mOp);
        } else if (VersionUtils.isQ()) {
            LocAppsOpNativeOplusCompat.setAppOpCompat(mPackageName, mOp);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    @RequiresApi(api = 29)
    public void setAppsOp(HashMap<String, Integer> map) throws UnSupportedApiVersionException {
        if (VersionUtils.isR()) {
            locAppsOp.setAppsOp(map);
        } else if (VersionUtils.isQ()) {
            LocAppsOpNativeOplusCompat.setAppsOpCompat(map);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    @RequiresApi(api = 29)
    public void setOpLevel(int mOpLevel) throws UnSupportedApiVersionException {
        if (VersionUtils.isR()) {
            locAppsOp.setOpLevel(mOpLevel);
        } else if (VersionUtils.isQ()) {
            LocAppsOpNativeOplusCompat.setOpLevelCompat(mOpLevel);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }
}
