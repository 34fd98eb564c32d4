// Stand-in for the system add-on library's status bar manager: on a plain Android phone the
// status bar service tells no app whether the top window is full screen, so it reads as not.
package com.heytap.addon.app;

public class OplusStatusBarManager {
    public boolean getTopIsFullscreen() {
        return false;
    }
}
