// Stand-in for the account SDK's de-duplication of running requests by key.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.LiveData;

import java.util.HashMap;
import java.util.Map;

public class ProtocolHelper {
    private final Map<String, LiveData<?>> running = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T> LiveData<T> runIfNotRunning(String key, LiveData<T> liveData) {
        LiveData<?> existing = running.get(key);
        if (existing != null && existing.hasActiveObservers()) {
            return (LiveData<T>) existing;
        }
        running.put(key, liveData);
        return liveData;
    }
}
