// Stand-in for the system compat library's connectivity helper: its tethering callback.
package com.oplus.compat.net;

public class ConnectivityManagerNative {
    public interface OnStartTetheringCallbackNative {
        void onTetheringStarted();

        void onTetheringFailed();
    }
}
