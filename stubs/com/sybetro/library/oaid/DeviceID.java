// Stand-in for the AI engine SDK's advertising id lookup. No advertising id provider exists
// here, so the source reports no support.
package com.sybetro.library.oaid;

import android.content.Context;

public final class DeviceID {
    private DeviceID() {
    }

    public static IDeviceId with(Context context) {
        return new IDeviceId() {
            @Override
            public boolean supportOAID() {
                return false;
            }

            @Override
            public void doGet(IOAIDGetter getter) {
                getter.onOAIDGetError(new UnsupportedOperationException("no advertising id provider"));
            }
        };
    }
}
