package com.oplus.epona.internal;

import android.os.IBinder;
import android.os.RemoteException;

import com.oplus.aiunit.vision.CachedBinderDeathRecipient;
import com.oplus.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class BinderCache {
    public final Map<String, IBinder> binderMap = new HashMap<>();
    /** The same map under the name that the binder death recipient uses. */
    public final Map<String, IBinder> a = binderMap;

    public static volatile BinderCache instance;

    /**
     * Double-checked locking. The volatile field makes the constructed instance visible to threads
     * that skip the lock.
     */
    public static BinderCache getInstance() {
        if (instance == null) {
            synchronized (BinderCache.class) {
                if (instance == null) {
                    instance =  new BinderCache();
                }
            }
        }
        return instance;
    }

    public IBinder get(String componentName) {
        return binderMap.get(componentName);
    }

    public void put(String componentName, IBinder remote) {
        binderMap.put(componentName, remote);
        // The binder is cached before linking; if linkToDeath fails it is removed again and the
        // failure is logged.
        try {
            remote.linkToDeath(new CachedBinderDeathRecipient(this, componentName, 2), 0);
        } catch (RemoteException e) {
            binderMap.remove(componentName);
            Logger.w("Epona->BinderCache", e.toString());
        }
    }
}
