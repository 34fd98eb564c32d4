// Stand-in for the phone's background-running quota client. A plain Android phone has no quota
// service: requests are not answered and stopping one does nothing.
package com.oplus.osense;

import android.content.Context;

import com.oplus.osense.task.BgRunningCallback;

public class OsenseResEventClient {
    private static final OsenseResEventClient INSTANCE = new OsenseResEventClient();

    public static OsenseResEventClient getInstance() {
        return INSTANCE;
    }

    public void startBackgroundRunning(Context context, int type, BgRunningCallback callback) {
    }

    public void stopBackgroundRunning(Context context, int requestId) {
    }
}
