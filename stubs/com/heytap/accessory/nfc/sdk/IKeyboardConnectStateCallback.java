// Stand-in for the NFC accessory SDK's keyboard connection callback.
package com.heytap.accessory.nfc.sdk;

public interface IKeyboardConnectStateCallback {
    void onKeyboardConnectStateChange(boolean connected);
    void onError(int errorCode);
}
