/*
 * Runs one of two steps on the helper in a CmmHelper.b connection's this$0 field, while holding
 * the monitor of the object that CmmHelper.a returns for that helper. Type 0 passes null to
 * CmmHelper.b; any other code logs a null binding and wakes all threads waiting on that monitor,
 * which notifyAll allows only while the monitor is held.
 */
package com.oplus.aiunit.vision;

import com.oplus.stdmpp.pixelatesdk.cmm.CmmHelper;
import com.oplus.stdmpp.pixelatesdk.util.LogUtil;

public final class CmmServiceRunnable implements Runnable {

    public final int type;

    public final CmmHelper.b connection;

    public CmmServiceRunnable(CmmHelper.b connection, int type) {
        this.type = type;
        this.connection = connection;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                CmmHelper.b serviceConnection = this.connection;
                synchronized (CmmHelper.a(serviceConnection.this$0)) {
                    CmmHelper.b(serviceConnection.this$0, null);
                    return;
                }
            }
            default: {
                CmmHelper.b serviceConnection = this.connection;
                synchronized (CmmHelper.a(serviceConnection.this$0)) {
                    LogUtil.e("CmmHelper", "onNullBinding()");
                    CmmHelper.a(serviceConnection.this$0).notifyAll();
                    return;
                }
            }
        }
    }
}
