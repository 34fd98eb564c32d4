/*
 * Death callback for a remote binder: when the binder's process dies, it removes the binder's name
 * from the dispatcher's cache and its key from the registered keys. It then logs the name at error
 * level.
 */
package com.oplus.aiunit.vision;

import android.os.IBinder;

import com.oplus.epona.ipc.remote.Dispatcher;
import com.oplus.utils.Logger;

public final class BinderDeathCleanup implements IBinder.DeathRecipient {

    public final Dispatcher dispatcher;

    public final String binderName;

    public final String binderKey;

    @Override // android.os.IBinder.DeathRecipient
    public final void binderDied() {
        Dispatcher dispatcher = this.dispatcher;
        String binderName = this.binderName;
        String binderKey = this.binderKey;
        // Both entries are removed here, with no check that they are still present.
        dispatcher.cachedBinders.remove(binderName);
        dispatcher.registeredKeys.remove(binderKey);
        Logger.e("Epona->Dispatcher", "unregister cached binder: " + binderName);
    }

    public BinderDeathCleanup(Dispatcher dispatcher, String str, String str2) {
        this.dispatcher = dispatcher;
        this.binderName = str;
        this.binderKey = str2;
    }
}
