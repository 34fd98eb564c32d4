/*
 * Media-scan callback that wakes a thread waiting on a shared lock array once scanning finishes.
 * With kind 0 it stores the scanned uri into a one-slot result array; otherwise it forwards path
 * and uri to an optional wrapped listener. Either way it sets slot 0 of the scanned flag array and
 * calls notify while holding the lock, so a waiter checking that flag can tell a real completion
 * from a spurious wake-up.
 */
package com.oplus.aiunit.vision;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper;

public final class ScanCompletedNotifier implements MediaScannerConnection.OnScanCompletedListener {
    public final int kind;
    // Monitor that the waiting scan caller is blocked on.
    public final String[] lock;
    /**
     * One-element flag array shared with the waiter; slot 0 becomes true on completion, and using
     * an array lets this callback write a value the caller reads.
     */
    public final boolean[] scanned;
    public final Object target;

    public ScanCompletedNotifier(String[] lock, boolean[] scanned, Object obj, int kind) {
        this.kind = kind;
        this.lock = lock;
        this.scanned = scanned;
        this.target = obj;
    }

    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public final void onScanCompleted(String str, Uri uri) {
        switch (this.kind) {
            case 0:
                String[] uriLock = this.lock;
                boolean[] uriScanned = this.scanned;
                Uri[] resultUris = (Uri[]) this.target;
                synchronized (uriLock) {
                    uriScanned[0] = true;
                    // Calling notify before storing the uri still works, since the woken waiter
                    // cannot reacquire the monitor until this block exits, by which time
                    // resultUris[0] is set.
                    uriLock.notify();
                    resultUris[0] = uri;
                }
                return;
            default:
                String[] listenerLock = this.lock;
                boolean[] listenerScanned = this.scanned;
                MediaStoreScannerHelper.OnScanCompletedListenerWrapper onScanCompletedListenerWrapper = (MediaStoreScannerHelper.OnScanCompletedListenerWrapper) this.target;
                synchronized (listenerLock) {
                    listenerScanned[0] = true;
                    // A null wrapper is tolerated: the missing listener is logged as a warning and
                    // the waiter is still notified.
                    if (onScanCompletedListenerWrapper != null) {
                        onScanCompletedListenerWrapper.onScanCompleted(str, uri);
                    } else {
                        GLog.w("MediaStoreScannerHelper", "scanFileByMediaStoreSingle no OnScanCompletedListener.");
                    }
                    // notify wakes only one waiter, so each lock array is meant for a single
                    // waiting caller.
                    listenerLock.notify();
                }
                return;
        }
    }
}
