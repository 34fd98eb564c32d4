// Stand-in for the phone's performance-hint event request: event id, package, timeout, extras.
package com.oplus.uah.info;

public class UAHEventRequest {
    public final int eventId;
    public final String packageName;
    public final int timeout;
    public final String extra;

    public UAHEventRequest(int eventId, String packageName, int timeout, String extra) {
        this.eventId = eventId;
        this.packageName = packageName;
        this.timeout = timeout;
        this.extra = extra;
    }
}
