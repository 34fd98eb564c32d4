// Stand-in for the system compat library's older-OS path: names the screenshot component.
package com.oplus.compat.screenshot;

public class OplusScreenshotManagerNativeOplusCompat {
    public static Object getComponentNameForCompat() {
        return "com.oplus.screenshot.OplusScreenshotManager";
    }
}
