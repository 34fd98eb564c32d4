/*
 * Builds a fixed seven-slot int pattern from the inherited event fields.
 */
package com.oplus.aiunit.vision;

import java.util.Arrays;

public class HapticStateArray extends HapticEvent {

    public HapticStateArray(com.lanratro.haptic.base.e eventArrayElement) {
        super(eventArrayElement);
        // The pattern length is fixed at 7, so slot 1 stores 7 - 2 = 5, the number of slots that
        // follow it.
        this.index = 7;
    }

    @Override
    public int[] buildPattern() {
        int[] pattern = new int[this.index];
        Arrays.fill(pattern, 0);
        pattern[0] = this.type;
        pattern[1] = this.index - 2;
        pattern[2] = this.vibId;
        pattern[3] = this.relativeTime;
        pattern[4] = this.intensity;
        pattern[5] = this.frequency;
        pattern[6] = this.duration;
        return pattern;
    }
}
