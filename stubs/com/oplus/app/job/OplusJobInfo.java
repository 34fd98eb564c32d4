// Stand-in for the system's extra job options. A plain Android JobInfo.Builder has no vendor job
// flags: they read as off and setting them does nothing.
package com.oplus.app.job;

import android.app.job.JobInfo;

public class OplusJobInfo {
    public static final int SCENE_MODE_GAME = 1;
    public static final int SCENE_MODE_VIDEO = 1 << 1;
    public static final int SCENE_MODE_VIDEO_CALL = 1 << 2;

    public static class Builder {
        private final JobInfo.Builder builder;

        public Builder(JobInfo.Builder builder) {
            this.builder = builder;
        }

        public boolean getRequiresProtectScene() {
            return false;
        }

        public boolean isExtraJob() {
            return false;
        }

        public boolean getRequiresBattIdle() {
            return false;
        }

        public Builder setExtraJob(boolean extraJob) {
            return this;
        }

        public Builder setRequiresBattIdle(boolean battIdle) {
            return this;
        }

        public Builder setRequiresProtectScene(boolean protect, int sceneMode) {
            return this;
        }
    }
}
