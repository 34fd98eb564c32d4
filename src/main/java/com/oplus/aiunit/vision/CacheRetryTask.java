/*
 * Runnable bound to a CryptoCore, a key set and a delay in seconds, where the mode picks which
 * step runs. The background hop works by posting a copy of itself built with mode 1, so the copy
 * takes the default branch. The default branch calls f on the core with the keys and then posts a
 * PeriodicUploadTask to the main thread.
 */
package com.oplus.aiunit.vision;

import com.allawn.cryptography.core.CryptoCore;
import com.allawn.cryptography.util.ThreadUtil;

import java.util.Objects;
import java.util.Set;

public final class CacheRetryTask implements Runnable {

    public final CryptoCore core;
    public final Set keys;
    public final int delaySeconds;
    public final int mode;

    public CacheRetryTask(CryptoCore core, Set set, int i, int mode) {
        this.mode = mode;
        this.core = core;
        this.keys = set;
        this.delaySeconds = i;
    }

    @Override
    public final void run() {
        // Mode 0 moves the work to a background thread; any other mode does it and schedules the follow-up task.
        switch (mode) {
            case 0:
                CryptoCore cryptoCore = core;
                Set set1 = keys;
                int i = delaySeconds;
                // A null core fails here, on the posting thread, before anything is queued.
                Objects.requireNonNull(cryptoCore);
                ThreadUtil.postOnBackgroundThread(new CacheRetryTask(cryptoCore, set1, i, 1));
                return;
            default:
                CryptoCore cryptoCore3 = core;
                Set set2 = keys;
                int i2 = delaySeconds;
                cryptoCore3.f(set2);
                PeriodicUploadTask periodicUploadTask = new PeriodicUploadTask(cryptoCore3, set2, i2);
                // The seconds are widened to long before multiplying, so 5 becomes a 5000 ms delay
                // with no int overflow.
                ThreadUtil.getMainThreadHandler().postDelayed(periodicUploadTask, ((long) i2) * 1000);
        }
    }
}
