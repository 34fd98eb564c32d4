// Stand-in for the self-update SDK's update progress observer.
package com.valberen.sauaar.client;

public interface AppUpdateObserver {
    void onUpdateStatusChanged(String packageName, int status);
}
