// Stand-in for the system add-on library's window manager: a plain Android phone has no vendor
// keyguard command channel, so requests are dropped.
package com.heytap.addon.view;

public class OplusWindowManager {
    public void requestKeyguard(String command) {
    }
}
