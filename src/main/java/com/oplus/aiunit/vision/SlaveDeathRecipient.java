/*
 * One shared death recipient: when the linked binder's process dies, it sets the static field
 * Slave.a to null and logs an error.
 */
package com.oplus.aiunit.vision;

import android.os.IBinder;

import com.oplus.tingle.ipc.Slave;
import com.oplus.tingle.ipc.utils.Logger;

public final class SlaveDeathRecipient implements IBinder.DeathRecipient {
    public static final SlaveDeathRecipient INSTANCE;

    @Override // android.os.IBinder.DeathRecipient
    public final void binderDied() {
        // Clear the cached master binder once it has died.
        Slave.a = null;
        Logger.e("Slave", "sMaster binder died.");
    }

    static {
        // One instance is created when the class loads and then reused, since the callback keeps
        // no state of its own.
        final SlaveDeathRecipient slaveDeathRecipient = new SlaveDeathRecipient();
        INSTANCE = slaveDeathRecipient;
    }
}
