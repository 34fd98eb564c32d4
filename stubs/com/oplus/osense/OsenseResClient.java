// Stand-in for the phone's resource-scheduler client. A plain Android phone has no such
// scheduler: a scene request is granted no handle (0) and clearing one does nothing.
package com.oplus.osense;

import com.oplus.osense.info.OsenseSaRequest;

public class OsenseResClient {
    private OsenseResClient() {
    }

    public static OsenseResClient get(Class<?> caller) {
        return new OsenseResClient();
    }

    public long osenseSetSceneAction(OsenseSaRequest request) {
        return 0L;
    }

    public void osenseClrSceneAction(long handle) {
    }
}
