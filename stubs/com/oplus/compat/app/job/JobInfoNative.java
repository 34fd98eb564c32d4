// Stand-in for the system compat library's job options: a plain Android JobInfo.Builder has no
// vendor job flags, so they read as off and setting them does nothing.
package com.oplus.compat.app.job;

import android.app.job.JobInfo;

public class JobInfoNative {
    public static final int SCENE_MODE_GAME = 1;
    public static final int SCENE_MODE_VIDEO = 1 << 1;
    public static final int SCENE_MODE_VIDEO_CALL = 1 << 2;
    public static final int TYPE_PROTECT_FORE_NET = 1;

    public static class BuilderNative {
        public static boolean getRequiresProtectFore(JobInfo.Builder builder) {
            return false;
        }

        public static boolean getOplusJob(JobInfo.Builder builder) {
            return false;
        }

        public static boolean getRequiresBattIdle(JobInfo.Builder builder) {
            return false;
        }

        public static void setOplusJob(JobInfo.Builder builder, boolean value) {
            // no vendor job flags on a plain Android phone
        }

        public static void setRequiresProtectScene(JobInfo.Builder builder, boolean value, int sceneMode) {
            // no vendor job flags on a plain Android phone
        }

        public static void setRequiresProtectFore(JobInfo.Builder builder, boolean value, int type) {
            // no vendor job flags on a plain Android phone
        }

        public static void setRequiresBattIdle(JobInfo.Builder builder, boolean value, int maxDelay) {
            // no vendor job flags on a plain Android phone
        }
    }
}
