// Stand-in for the phone's performance-hint client. A plain Android phone has no such service:
// an event request is granted no handle (0) and releasing one does nothing.
package com.oplus.uah;

import com.oplus.uah.info.UAHEventRequest;

public class UAHResClient {
    private UAHResClient() {
    }

    public static UAHResClient get(Class<?> caller) {
        return new UAHResClient();
    }

    public int acquireEvent(UAHEventRequest request) {
        return 0;
    }

    public void release(int handle) {
    }
}
