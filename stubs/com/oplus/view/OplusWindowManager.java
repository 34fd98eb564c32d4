// Stand-in for the phone's window manager extension: a plain Android phone animates the
// navigation bar on its own thread choice, so the request changes nothing.
package com.oplus.view;

import android.content.Context;
import android.view.WindowInsetsController;

public class OplusWindowManager {
    public static void setUseInsetsAnimationThread(Context context, WindowInsetsController controller, boolean enable) {
    }
}
