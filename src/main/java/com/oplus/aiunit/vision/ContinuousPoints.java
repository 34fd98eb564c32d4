/*
 * Serializes a continuous haptic event into a flat int array: eight header slots, taken mostly
 * from the superclass's fields, then one strength, duration and interval triple per point.
 */
package com.oplus.aiunit.vision;

import java.util.Arrays;

public class ContinuousPoints extends HapticEvent {
    public int pointNum;
    public HapticEffectConfig[] points;

    public ContinuousPoints(com.lanratro.haptic.base.e params) {
        super(params);
    }

    @Override // com.oplus.aiunit.vision.HapticEvent
    public int[] buildPattern() {
        // Length is eight header ints plus three per point; for pointNum 2 that gives 14, with the
        // triples in slots 8 to 13.
        int length = (this.pointNum * 3) + 8;
        int[] pattern = new int[length];
        Arrays.fill(pattern, 0);
        pattern[0] = this.type;
        int pointNum = this.pointNum;
        // Slot 1 holds the count of ints after slots 0 and 1, which is length minus 2: for
        // pointNum 2, that is 12.
        pattern[1] = (pointNum * 3) + 6;
        pattern[2] = this.vibId;
        pattern[3] = this.relativeTime;
        pattern[4] = this.intensity;
        pattern[5] = this.frequency;
        pattern[6] = this.duration;
        pattern[7] = pointNum;
        int index = 8;
        // points must hold at least pointNum entries, or the loop throws
        // ArrayIndexOutOfBoundsException.
        for (int point = 0; point < this.pointNum; point++) {
            int next = index + 1;
            HapticEffectConfig[] points = this.points;
            pattern[index] = points[point].strength;
            int last = next + 1;
            pattern[next] = points[point].duration;
            index = last + 1;
            pattern[last] = points[point].interval;
        }
        return pattern;
    }

    @Override
    public String toString() {
        StringBuilder newLogBuilder = LogTextBuilderUtils.newLogBuilder("Continuous{mPointNum=");
        newLogBuilder.append(this.pointNum);
        newLogBuilder.append(", mPoint=");
        newLogBuilder.append(Arrays.toString(this.points));
        newLogBuilder.append('}');
        return newLogBuilder.toString();
    }
}
