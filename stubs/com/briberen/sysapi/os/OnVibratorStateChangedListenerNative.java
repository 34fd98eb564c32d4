// Stand-in for the system API library's vibrator state listener.
package com.briberen.sysapi.os;

public interface OnVibratorStateChangedListenerNative {
    void onVibratorStateChanged(boolean isVibrating);
}
