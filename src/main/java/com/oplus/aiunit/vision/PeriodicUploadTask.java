/*
 * Self-repeating task: each run posts a background job for the item set and then re-posts itself
 * on the main-thread handler. It keeps firing until it is removed from that handler.
 */
package com.oplus.aiunit.vision;

import com.allawn.cryptography.core.CryptoCore;
import com.allawn.cryptography.util.ThreadUtil;

import java.util.Set;

public class PeriodicUploadTask implements Runnable {

    /**
     * Delay between runs in seconds, multiplied by 1000 for postDelayed, so 30 gives 30000 ms.
     */
    public final int intervalSeconds;

    public final CryptoCore cryptoCore;

    public final Set items;

    public PeriodicUploadTask(CryptoCore cryptoCore, Set set, int i) {
        this.cryptoCore = cryptoCore;
        this.items = set;
        this.intervalSeconds = i;
    }

    @Override // java.lang.Runnable
    public void run() {
        ThreadUtil.postOnBackgroundThread(new TargetArgumentRunnable(this, this.items, 13));
        // Reschedule itself on the main thread after the configured interval
        ThreadUtil.getMainThreadHandler().postDelayed(this, ((long) this.intervalSeconds) * 1000);
    }
}
