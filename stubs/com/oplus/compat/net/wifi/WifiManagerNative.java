// Stand-in for the system compat library's Wi-Fi helper: its action listener.
package com.oplus.compat.net.wifi;

public class WifiManagerNative {
    public interface ActionListenerNative {
        void onSuccess();

        void onFailure(int reason);
    }
}
