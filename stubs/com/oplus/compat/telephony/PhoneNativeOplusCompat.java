// Stand-in for the system compat library's older-OS path: the framework's preferred network mode.
package com.oplus.compat.telephony;

import com.oplus.inner.telephony.PhoneWrapper;

public class PhoneNativeOplusCompat {
    public static Object getPreferredNtModeCompat() {
        return PhoneWrapper.PREFERRED_NT_MODE;
    }
}
