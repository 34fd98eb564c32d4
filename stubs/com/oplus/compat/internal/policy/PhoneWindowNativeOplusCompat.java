// Stand-in for the system compat library's older-OS path: builds the framework PhoneWindow.
package com.oplus.compat.internal.policy;

import android.content.Context;
import android.view.Window;

import com.android.internal.policy.PhoneWindow;

public class PhoneWindowNativeOplusCompat {
    public static Object initWrapperCompat(Context context) {
        return new PhoneWindow(context);
    }

    public static Object getWindowCompat(Object wrapper) {
        return (Window) wrapper;
    }
}
