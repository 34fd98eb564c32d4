// Stand-in for the system compat library's toast helper: hands on to Toast.
package com.oplus.compat.widget;

import android.view.WindowManager;
import android.widget.Toast;

public class ToastNative {
    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        return toast.getWindowParams();
    }
}
