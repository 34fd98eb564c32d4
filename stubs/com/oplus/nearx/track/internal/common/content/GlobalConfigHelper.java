// Stand-in for the tracking SDK's process-wide settings: the app context, the app's build facts
// (client id, device ids), whether tracking runs in this process and whether network use is allowed.
package com.oplus.nearx.track.internal.common.content;

import android.content.Context;

import com.oplus.nearx.track.StdId;

public final class GlobalConfigHelper {
    public static final GlobalConfigHelper INSTANCE = new GlobalConfigHelper();
    public static Context context;
    public static ApkBuildInfo apkBuildInfo = new ApkBuildInfo();
    private static volatile boolean enableTrackInCurrentProcess;
    private static volatile boolean ctaOpen;

    private GlobalConfigHelper() {
    }

    public static ApkBuildInfo getApkBuildInfo() {
        return apkBuildInfo;
    }

    public static boolean getEnableTrackInCurrentProcess() {
        return enableTrackInCurrentProcess;
    }

    public static void setEnableTrackInCurrentProcess(boolean enable) {
        enableTrackInCurrentProcess = enable;
    }

    /** Whether the user allowed network use (off until the app says so). */
    public static boolean isCtaOpen() {
        return ctaOpen;
    }

    public static void setCtaOpen(boolean open) {
        ctaOpen = open;
    }

    /** The app's build facts used by tracking. */
    public static class ApkBuildInfo {
        private String clientId = "";
        private StdId stdIdSync;

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public StdId getStdIdSync() {
            return stdIdSync;
        }

        public void setStdIdSync(StdId stdIdSync) {
            this.stdIdSync = stdIdSync;
        }
    }
}
