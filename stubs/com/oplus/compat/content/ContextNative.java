// Stand-in for the system compat library's context helper: hands on to Context.
package com.oplus.compat.content;

import android.content.Context;
import android.view.Display;

public class ContextNative {
    public static Display getDisplay(Context context) {
        return context.getDisplayNoVerify();
    }
}
