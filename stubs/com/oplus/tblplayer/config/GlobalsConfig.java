// Stand-in for the player SDK's process-wide settings.
package com.oplus.tblplayer.config;

import android.content.Context;

public class GlobalsConfig {
    public final boolean debug;
    public final boolean okhttpEnable;
    public final boolean preCacheEnable;
    public final boolean binauralCaptureVideoEnable;

    private GlobalsConfig(Builder b) {
        debug = b.debug;
        okhttpEnable = b.okhttpEnable;
        preCacheEnable = b.preCacheEnable;
        binauralCaptureVideoEnable = b.binauralCaptureVideoEnable;
    }

    public static class Builder {
        private boolean debug;
        private boolean okhttpEnable;
        private boolean preCacheEnable;
        private boolean binauralCaptureVideoEnable;

        public Builder(Context context) {
        }

        public Builder setDebug(boolean debug) { this.debug = debug; return this; }
        public Builder setOkhttpEnable(boolean enable) { okhttpEnable = enable; return this; }
        public Builder setPreCacheEnable(boolean enable) { preCacheEnable = enable; return this; }
        public Builder setBinauralCaptureVideoEnable(boolean enable) { binauralCaptureVideoEnable = enable; return this; }

        public GlobalsConfig build() { return new GlobalsConfig(this); }
    }
}
