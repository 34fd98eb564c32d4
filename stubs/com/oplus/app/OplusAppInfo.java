// Stand-in for the system's record of an app on screen; a new record is on the default display.
package com.oplus.app;

import android.view.Display;

public class OplusAppInfo {
    public int displayId = Display.DEFAULT_DISPLAY;
}
