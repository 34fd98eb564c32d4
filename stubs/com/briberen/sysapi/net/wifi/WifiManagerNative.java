// Stand-in for the system API library's Wi-Fi helper: its action listener.
package com.briberen.sysapi.net.wifi;

public class WifiManagerNative {
    public interface ActionListenerNative {
        void onSuccess();

        void onFailure(int reason);
    }
}
