// Stand-in for the player SDK's per-player settings.
package com.oplus.tblplayer.config;

public class PlayerConfiguration {
    public final boolean lowMemoryMode;
    public final boolean highPerformance;
    public final int extractorMode;
    public final boolean videoEffectMode;

    private PlayerConfiguration(Builder b) {
        lowMemoryMode = b.lowMemoryMode;
        highPerformance = b.highPerformance;
        extractorMode = b.extractorMode;
        videoEffectMode = b.videoEffectMode;
    }

    public static class Builder {
        private boolean lowMemoryMode;
        private boolean highPerformance;
        private int extractorMode;
        private boolean videoEffectMode;

        public Builder setLowMemoryModeEnabled(boolean enabled) { lowMemoryMode = enabled; return this; }
        public Builder setHighPerformanceEnabled(boolean enabled) { highPerformance = enabled; return this; }
        public Builder setExtractorMode(int mode) { extractorMode = mode; return this; }
        public Builder setVideoEffectModeEnabled(boolean enabled) { videoEffectMode = enabled; return this; }

        public PlayerConfiguration build() { return new PlayerConfiguration(this); }
    }
}
