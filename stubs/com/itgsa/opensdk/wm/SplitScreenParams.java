// Stand-in for the open multi-window SDK's split-screen request: what to launch beside the
// activity, on which side, or the activity itself.
package com.itgsa.opensdk.wm;

import android.content.Intent;

public class SplitScreenParams {
    final Intent launchIntent;
    final int launchPosition;
    final boolean selfSplit;

    private SplitScreenParams(Builder builder) {
        launchIntent = builder.launchIntent;
        launchPosition = builder.launchPosition;
        selfSplit = builder.selfSplit;
    }

    public static class Builder {
        private Intent launchIntent;
        private int launchPosition;
        private boolean selfSplit;

        public Builder setLaunchIntent(Intent intent) {
            launchIntent = intent;
            return this;
        }

        public Builder setLaunchPosition(int position) {
            launchPosition = position;
            return this;
        }

        public Builder setSelfSplit() {
            selfSplit = true;
            return this;
        }

        public SplitScreenParams build() {
            return new SplitScreenParams(this);
        }
    }
}
