/*
 * Scan callback shared across a batch of files. Each completion is forwarded to the optional
 * wrapper listener and counted in a shared AtomicInteger. When the count reaches totalCount, every
 * thread waiting on the lock array is woken, so a caller can start totalCount scans and wait on
 * that array until all have reported.
 */
package com.oplus.aiunit.vision;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper;

import java.util.concurrent.atomic.AtomicInteger;

public final class ScanCompletedCallback implements MediaScannerConnection.OnScanCompletedListener {
    public final AtomicInteger completedCount;
    public final MediaStoreScannerHelper.OnScanCompletedListenerWrapper listener;
    public final String[] lock;
    public final int totalCount;

    public ScanCompletedCallback(String[] strArr, MediaStoreScannerHelper.OnScanCompletedListenerWrapper onScanCompletedListenerWrapper, AtomicInteger atomicInteger, int i) {
        this.lock = strArr;
        this.listener = onScanCompletedListenerWrapper;
        this.completedCount = atomicInteger;
        this.totalCount = i;
    }

    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public final void onScanCompleted(String str, Uri uri) {
        String[] strArr = this.lock;
        MediaStoreScannerHelper.OnScanCompletedListenerWrapper onScanCompletedListenerWrapper = this.listener;
        AtomicInteger atomicInteger = this.completedCount;
        int i = this.totalCount;
        // notifyAll must be called while holding the array's monitor, and doing the forward and
        // the count under the same lock keeps a waiter that checks the count under that lock from
        // missing the wake-up.
        synchronized (strArr) {
            if (onScanCompletedListenerWrapper != null) {
                onScanCompletedListenerWrapper.onScanCompleted(str, uri);
            }
            // Only the completion that makes the count equal totalCount sends the notification.
            // With 3 files, the third call wakes the waiters; a later call pushes the count past 3
            // and does not notify.
            if (atomicInteger.incrementAndGet() == i) {
                strArr.notifyAll();
            }
        }
    }
}
