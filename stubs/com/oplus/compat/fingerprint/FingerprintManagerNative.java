// Stand-in for the system compat library's fingerprint helper: its optical sensor callback.
package com.oplus.compat.fingerprint;

public class FingerprintManagerNative {
    public interface OpticalFingerprintListenerCallbackNative {
        void onOpticalFingerprintUpdate(int value);
    }
}
