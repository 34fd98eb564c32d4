// Stand-in for the tracking SDK's init options (none are read here).
package com.oplus.statistics;

public final class OTrackConfig {
    private OTrackConfig() {
    }

    public static final class Builder {
        public OTrackConfig build() {
            return new OTrackConfig();
        }
    }
}
