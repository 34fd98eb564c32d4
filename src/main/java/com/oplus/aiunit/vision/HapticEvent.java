/*
 * Holds the integer fields of one haptic event, leaves building the pattern array to subclasses,
 * and formats the fields for logs.
 */
package com.oplus.aiunit.vision;

public abstract class HapticEvent {
    public int duration;
    public int frequency;
    public int index;
    public int intensity;
    public int relativeTime;
    public int type;
    public int vibId;

    public abstract int[] buildPattern();

    /**
     * Prints type, vibId, relativeTime, intensity, frequency and duration in that order, then
     * closes with '}'; index is left out.
     */
    @Override
    public String toString() {
        return AiUnitUtils.appendIntAndChar(LogMessageBuilder.newLogBuilder("Event{mType=").append(this.type).append(", mVibId=").append(this.vibId).append(", mRelativeTime=").append(this.relativeTime).append(", mIntensity=").append(this.intensity).append(", mFreq=").append(this.frequency).append(", mDuration="), this.duration, '}');
    }

    public HapticEvent(com.lanratro.haptic.base.e source) {
    }
}
