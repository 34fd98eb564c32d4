// Stand-in for the system compat library's older-OS path: the name comes from the framework.
package com.oplus.compat.content.pm;

import android.content.pm.ComponentInfo;

public class ComponentInfoNativeOplusCompat {
    public static Object getComponentNameForCompat(ComponentInfo componentInfo) {
        return componentInfo.getComponentName();
    }
}
