// Stand-in for the system API library's connectivity helper: its tethering callback.
package com.briberen.sysapi.net;

public class ConnectivityManagerNative {
    public interface OnStartTetheringCallbackNative {
        void onTetheringStarted();

        void onTetheringFailed();
    }
}
