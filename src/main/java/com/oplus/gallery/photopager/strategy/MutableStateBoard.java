/*
 * Gives write access to a StateBoard, so every change goes through putState into the shared states
 * map.
 */
package com.oplus.gallery.photopager.strategy;

public final class MutableStateBoard<State> extends StateBoard<State> {

    /**
     * 修改状态值
     */
    public final void set(State key, boolean isOn) {
        putState(key, isOn);
    }

    public final void turnOn(State key) {
        set(key, true);
    }

    public final void turnOff(State key) {
        set(key, false);
    }
}
