// Stand-in for the cloud SDK's blocking wrapper around the account agent: a latch (a) and the
// answer (c).
package com.heytap.cloudkit.libcommon.account;

import android.util.Log;

public class CloudAccountAgentDelegate {
    public final java.util.concurrent.CountDownLatch a = new java.util.concurrent.CountDownLatch(1);
    public volatile CloudAccount c;

    /** Logs a step. */
    public void a(String message) {
        Log.d("CloudAccountAgentDelegate", message);
    }
}
