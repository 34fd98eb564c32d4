// Stand-in for the system compat library's older-OS path over the phone account wrapper.
package com.oplus.compat.telecom;

import android.telecom.PhoneAccountHandle;

import com.oplus.inner.telecom.PhoneAccountHandleWrapper;

public class PhoneAccountHandleNativeOplusCompat {
    public static Object getSubIdCompat(PhoneAccountHandle handle) {
        return PhoneAccountHandleWrapper.getSubId(handle);
    }

    public static Object getSlotIdCompat(PhoneAccountHandle handle) {
        return PhoneAccountHandleWrapper.getSlotId(handle);
    }
}
