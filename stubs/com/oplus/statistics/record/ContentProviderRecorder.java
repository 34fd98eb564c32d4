// Stand-in for the tracking SDK's provider recorder: only its log message builder is used.
package com.oplus.statistics.record;

public final class ContentProviderRecorder {
    private ContentProviderRecorder() {
    }

    public static String buildLogMessage(String text) {
        return "ContentProviderRecorder: " + text;
    }
}
