// Stand-in for the system compat library's Wi-Fi P2P helper: its persistent group listener.
package com.oplus.compat.net.wifi.p2p;

public class WifiP2pManagerNative {
    public interface PersistentGroupInfoListenerNative {
        void onPersistentGroupInfoAvailableCompat(Object groups);
    }
}
