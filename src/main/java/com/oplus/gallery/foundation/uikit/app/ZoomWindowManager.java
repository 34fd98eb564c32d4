/*
 * Tracks whether the app runs in a floating zoom window and tells registered listeners when that
 * changes. The mode comes from the system's top app list: the second entry decides if its top
 * activity matches the given class name, otherwise the first entry decides if its package matches.
 * One weak-referenced system observer is registered with the first listener and removed when the
 * last one leaves; its show and hide callbacks recompute the mode and notify listeners on the UI
 * dispatcher only on a change. When BuildConfig.isRealmeEdition is set, the mode check returns
 * false.
 */
package com.oplus.gallery.foundation.uikit.app;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.gallery.addon.app.OplusActivityManagerWrapper;
import com.oplus.gallery.addon.app.OplusAppInfoWrapper;
import com.oplus.gallery.addon.zoomwindow.IOplusZoomWindowObserverWrapper;
import com.oplus.gallery.addon.zoomwindow.OplusZoomWindowInfoWrapper;
import com.oplus.gallery.addon.zoomwindow.OplusZoomWindowObserverAImp;
import com.oplus.gallery.foundation.uikit.BuildConfig;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.app.ScopeDomainKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ZoomWindowManager {

    private static final String TAG = "ZoomWindowManager";

    /**
     * Listeners told of each mode change; null entries are dropped during dispatch, and
     * registerZoomWindowObserver skips one already in the list.
     */
    public List<ZoomWindowState> zoomWindowStates = new ArrayList<>();

    public IOplusZoomWindowObserverWrapper mZoomWindowObserverWrapper;

    /**
     * Kept so that unregister hands the system the same instance it registered.
     */
    public WeakZoomWindowObserver mZoomWindowObserver;

    /**
     * True from a successful system registration until its removal; stops the observer being
     * registered twice.
     */
    public boolean isObserverRegistered = false;

    public OplusActivityManagerWrapper mActivityManagerWrapper;

    public String mTopActivityClassName;
    public String mPackageName;

    /**
     * Cached mode: isFloatingWindowMode fills it lazily, while dispatch and focus changes
     * overwrite it.
     */
    public boolean mFloatingWindowMode = false;

    /**
     * Set after the first lazy check, after which isFloatingWindowMode returns the cache without
     * querying the system.
     */
    public boolean mFloatingWindowModeChecked = false;

    public interface ZoomWindowState {
        void onFloatingWindowStateChanged(boolean isFloatMode);
    }

    /**
     * Last dispatched mode as 1 or 0; since it starts at -1, the first dispatch always notifies
     * listeners.
     */
    public int mLastFloatingWindowMode = -1;

    public ZoomWindowManager(String packageName) {
        this(packageName, null);
    }

    public ZoomWindowManager(String packageName, String topActivityClassName) {
        this.mTopActivityClassName = topActivityClassName;
        this.mPackageName = packageName;
        try {
            GTrace.traceBegin("ZoomWindowManager.ZoomWindowManager");
            // With the realme edition flag both system wrappers stay null; register, unregister
            // and the mode check return before using them.
            mZoomWindowObserverWrapper = BuildConfig.isRealmeEdition ?
                    null : new OplusZoomWindowObserverAImp();
            mActivityManagerWrapper = BuildConfig.isRealmeEdition ?
                    null : new OplusActivityManagerWrapper();
        } finally {
            GTrace.traceEnd();
        }
    }

    /**
     * Holds the manager only weakly, so the registered system observer does not keep it alive;
     * callbacks after it is collected do nothing.
     */
    public static class WeakZoomWindowObserver implements IOplusZoomWindowObserverWrapper.ZoomWindowObserver {
        public WeakReference<ZoomWindowManager> mManagerRef;

        public WeakZoomWindowObserver(ZoomWindowManager manager) {
            mManagerRef = new WeakReference<>(manager);
        }

        @Override
        public void onZoomWindowShow(@NonNull OplusZoomWindowInfoWrapper windowInfo) {
            ZoomWindowManager manager = mManagerRef.get();
            if (manager == null) {
                return;
            }
            // Show and hide both just recompute the mode from the top app list, so windowInfo is
            // not read.
            dispatchFloatingWindowState(manager);
        }

        @Override
        public void onZoomWindowHide(OplusZoomWindowInfoWrapper windowInfo) {
            ZoomWindowManager manager = mManagerRef.get();
            if (manager == null) {
                return;
            }
            dispatchFloatingWindowState(manager);
        }

        @Override
        public void onZoomWindowDied(String pkgName) {

        }

        @Override
        public void onInputMethodChanged(boolean isShowing) {

        }
    }

    /**
     * Recomputes the mode and updates the cache at once, but posts to listeners only when it
     * differs from the last dispatched value. Example: last 0, now 1 gives one launch with true;
     * another show still giving 1 posts nothing.
     */
    public static void dispatchFloatingWindowState(ZoomWindowManager manager) {
        int result = manager.isFloatingWindowModeInner() ? 1 : 0;
        manager.mFloatingWindowMode = result == 1;
        // 主线程
        if (manager.mLastFloatingWindowMode != result) {
            manager.mLastFloatingWindowMode = result;
            // Listeners run in a coroutine on AppScope's UI dispatcher, not on the observer
            // callback's thread.
            BuildersKt.launch(AppScope.INSTANCE, ScopeDomainKt.getUI(Dispatchers.INSTANCE), CoroutineStart.DEFAULT,
                    (scope, continuation) -> {
                        manager.updateFloatingWindowState(result == 1);
                        return Unit.INSTANCE;
                    });
        }
    }

    private void updateFloatingWindowState(boolean floatingWindowMode) {
        List<ZoomWindowManager.ZoomWindowState> zoomWindowStateList = zoomWindowStates;

        if (zoomWindowStateList.isEmpty()) {
            return;
        }
        // The index advances only after a call; removing a null entry shifts the next listener
        // into slot i, so none is skipped.
        for (int i = 0; i < zoomWindowStateList.size();) {
            ZoomWindowManager.ZoomWindowState listener = zoomWindowStateList.get(i);
            if (listener != null) {
                listener.onFloatingWindowStateChanged(floatingWindowMode);
                i++;
            } else {
                zoomWindowStateList.remove(i);
            }
        }
    }

    /**
     * Returns null when the wrapper's list is null or empty, otherwise that list.
     */
    public final List<OplusAppInfoWrapper> getTopAppInfos() {
        List<OplusAppInfoWrapper> topAppValues = null;
        try {
            GTrace.traceBegin("ZoomWindowManager.getAllTopAppInfos");
            long startTime = System.currentTimeMillis();
            topAppValues = new ArrayList<>();
            topAppValues = mActivityManagerWrapper.getAllTopAppInfos();
            if (null == topAppValues || topAppValues.isEmpty()) {
                GLog.e(TAG, " getTopPackage failed");
                return null;
            }
            GLog.d(TAG, "getAllTopAppInfos cost time  =  " + (System.currentTimeMillis() - startTime));
        } finally {
            GTrace.traceEnd();
        }
        return topAppValues;
    }

    /**
     * 是否是浮窗模式。
     */
    public boolean isFloatingWindowMode() {
        // Only the first call queries the system; later calls return the cache until a dispatch or
        // focus change rewrites it.
        if (!mFloatingWindowModeChecked) {
            mFloatingWindowMode = isFloatingWindowModeInner();
            mFloatingWindowModeChecked = true;
        }
        return mFloatingWindowMode;
    }

    public boolean isFloatingWindowModeInner() {
        if (BuildConfig.isRealmeEdition) {
            return false;
        }
        boolean isFloatingWindow = false;
        GLog.d(TAG, "isFloatingWindowModeInner");
        try {
            GTrace.traceBegin("ZoomWindowManager.isFloatingWindowModeInner");
            List<OplusAppInfoWrapper> oplusAppInfoWrapperList = getTopAppInfos();
            // Any missing entry or app info counts as not floating.
            if (null == oplusAppInfoWrapperList || oplusAppInfoWrapperList.isEmpty()) {
                return false;
            }

            OplusAppInfoWrapper oplusAppInfoWrapper0 = oplusAppInfoWrapperList.get(0);
            if (null == oplusAppInfoWrapper0 || null == oplusAppInfoWrapper0.appInfo) {
                return false;
            }

            // With two or more entries, the second decides when its top activity class equals
            // mTopActivityClassName: its windowing mode alone sets the result and the package
            // check below is skipped.
            if (oplusAppInfoWrapperList.size() > 1) {
                OplusAppInfoWrapper oplusAppInfoWrapper1 = oplusAppInfoWrapperList.get(1);
                ComponentName topActivity = (null == oplusAppInfoWrapper1) ? null : oplusAppInfoWrapper1.topActivity;
                if (null != topActivity && TextUtils.equals(topActivity.getClassName(), mTopActivityClassName)) {
                    // This path also writes the cache, unlike the first-entry path, which only
                    // returns its result.
                    isFloatingWindow = oplusAppInfoWrapper1.windowingMode == mZoomWindowObserverWrapper.windowingModeZoom;
                    mFloatingWindowMode = isFloatingWindow;
                    return isFloatingWindow;
                }
            }

            ApplicationInfo appInfo = oplusAppInfoWrapper0.appInfo;
            if (null == appInfo) {
                GLog.e(TAG,  "isFloatingWindowModeInner appInfo is null");
                return false;
            }
            // Floating only when the first entry is this package and its windowing mode equals the
            // zoom mode reported by the observer wrapper.
            isFloatingWindow = TextUtils.equals(appInfo.packageName, mPackageName)
                    && oplusAppInfoWrapper0.windowingMode == mZoomWindowObserverWrapper.windowingModeZoom;
        } finally {
            GTrace.traceEnd();
        }
        return isFloatingWindow;
    }

    /**
     * Adds the listener once and registers the system observer only when none is registered; a
     * failed registration is logged and leaves isObserverRegistered false, so the next call
     * retries.
     */
    public void registerZoomWindowObserver(ZoomWindowManager.ZoomWindowState zoomWindowState) {
        if (BuildConfig.isRealmeEdition) {
            return;
        }

        if (null != mZoomWindowObserverWrapper) {
            LogStringHelper.appendBooleanAndLogDebug(new StringBuilder()
                            .append("registerZoomWindowObserver zoomWindowState:")
                            .append(zoomWindowState)
                            .append("  mRegisterStatus:"),
                    isObserverRegistered, TAG);
            if (!zoomWindowStates.contains(zoomWindowState)) {
                zoomWindowStates.add(zoomWindowState);
            }
            try {
                if (!isObserverRegistered) {
                    mZoomWindowObserver = new WeakZoomWindowObserver(this);
                    mZoomWindowObserverWrapper.registerZoomWindowObserver(mZoomWindowObserver);
                    isObserverRegistered = true;
                    GLog.d(TAG, "registerZoomWindowObserver before registerZoomWindowObserver mStateList.size:" + zoomWindowStates.size());
                }
            } catch (Throwable e) {
                GLog.e(TAG, "registerZoomWindowObserver, " + e);
            }
        }
    }

    public void unregisterZoomWindowObserver(ZoomWindowManager.ZoomWindowState zoomWindowState) {

        if (BuildConfig.isRealmeEdition) {
            return;
        }

        if (null != mZoomWindowObserverWrapper) {
            GLog.d(TAG, "unregisterZoomWindowObserver zoomWindowState:" + zoomWindowState
                    + "  mRegisterStatus:"
                    + isObserverRegistered
                    + "  mStateList.size:"
                    + zoomWindowStates.size());
            // The system observer is removed only once this leaves the list empty; if removal
            // throws, it is logged and the flag stays true.
            zoomWindowStates.remove(zoomWindowState);
            try {
                if (isObserverRegistered && zoomWindowStates.isEmpty() && null != mZoomWindowObserverWrapper) {
                    GLog.d(TAG, "unregisterZoomWindowObserver before registerZoomWindowObserver mStateList.size:" + zoomWindowStates.size());
                    mZoomWindowObserverWrapper.unregisterZoomWindowObserver(mZoomWindowObserver);
                    isObserverRegistered = false;
                }
            } catch (Throwable e) {
                GLog.e(TAG, "unregisterZoomWindowObserver, " + e);
            }
        }
    }

    /**
     * 当焦点改变时更新浮动窗口模式。
     */
    public void updateFloatingWindowModeOnWindowFocusChanged() {
        // Refreshes the cache without notifying listeners or changing mLastFloatingWindowMode, so
        // a later dispatch still compares against the last value sent.
        mFloatingWindowMode = isFloatingWindowModeInner();
    }
}
