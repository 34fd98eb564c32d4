// Stand-in for the tracking SDK's service recorder: only its log tag is used.
package com.oplus.statistics.record;

public final class ServiceRecorder {
    public static final String a = "ServiceRecorder";

    private ServiceRecorder() {
    }
}
