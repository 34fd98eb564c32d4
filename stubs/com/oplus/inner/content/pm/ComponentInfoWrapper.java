// Stand-in for the system's inner component info wrapper: hands on to ComponentInfo.
package com.oplus.inner.content.pm;

import android.content.ComponentName;
import android.content.pm.ComponentInfo;

public class ComponentInfoWrapper {
    public static ComponentName getComponentName(ComponentInfo info) {
        return info.getComponentName();
    }
}
