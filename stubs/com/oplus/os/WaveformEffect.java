// Stand-in for the phone's linear-motor vibration effect: an effect type, played synchronously
// or not.
package com.oplus.os;

public class WaveformEffect {
    private final int effectType;
    private final boolean asynchronous;

    private WaveformEffect(int effectType, boolean asynchronous) {
        this.effectType = effectType;
        this.asynchronous = asynchronous;
    }

    public static class Builder {
        private int effectType;
        private boolean asynchronous;

        public Builder setEffectType(int effectType) {
            this.effectType = effectType;
            return this;
        }

        public Builder setAsynchronous(boolean asynchronous) {
            this.asynchronous = asynchronous;
            return this;
        }

        public WaveformEffect build() {
            return new WaveformEffect(effectType, asynchronous);
        }
    }
}
