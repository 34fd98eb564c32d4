/*
 * Plain holder of haptic strength, interval and duration values.
 */
package com.oplus.aiunit.vision;

public class HapticEffectConfig {

    public int strength;

    public int interval;

    public int duration;

    public HapticEffectConfig(com.lanratro.haptic.base.e source) {}
}
