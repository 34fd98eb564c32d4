/*
 * Reacts to the death of a remote binder by dropping an entry keyed by key, choosing the owner by
 * kind. Kind 0 passes the RemoteTransfer target and key to RemoteTransfer.b. Kind 1 removes the
 * key from the dispatcher's map a. Any other kind removes the key from the binder cache's map a
 * and passes a message naming the key to Logger.e.
 */
package com.oplus.aiunit.vision;

import android.os.IBinder;

import com.heytap.epona.ipc.local.RemoteTransfer;
import com.heytap.epona.ipc.remote.Dispatcher;
import com.oplus.epona.internal.BinderCache;
import com.oplus.utils.Logger;

public final class CachedBinderDeathRecipient implements IBinder.DeathRecipient {
    /**
     * The caller must pair kind with a target of the matching type, or the cast in binderDied
     * throws ClassCastException.
     */
    public final int kind;

    public final Object target;
    public final String key;

    public CachedBinderDeathRecipient(Object instance, String key, int kind) {
        this.kind = kind;
        this.target = instance;
        this.key = key;

    }

    @Override
    public final void binderDied() {
        switch(this.kind) {
            case 0: {
                RemoteTransfer.b((RemoteTransfer) this.target, this.key);
                break;
            }
            case 1: {
                Dispatcher dispatcher = (Dispatcher)this.target;
                String moduleName = this.key;
                IBinder binder = (IBinder)dispatcher.a.remove(moduleName);
                break;
            }
            default: {
                BinderCache binderCache = (BinderCache)this.target;
                String key = this.key;
                binderCache.a.remove(key);
                StringBuilder append = (new StringBuilder()).append("unregister cached binder： ");
                String tag = "Epona->BinderCache";
                Logger.e(tag, append.append(key).toString());
            }
        }
    }
}
