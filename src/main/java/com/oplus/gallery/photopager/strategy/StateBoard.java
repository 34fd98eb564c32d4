/*
 * Keeps a map from state keys to on/off flags, and a key that was never set reads as off, so isOn
 * and isOff answer for any key without registering it first.
 */
package com.oplus.gallery.photopager.strategy;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 维护各个状态值得组件
 */
@SuppressWarnings({"WeakerAccess"})
public class StateBoard<State> {

    /**
     * 状态表
     */
    @NotNull
    public final Map<State, Boolean> states = new LinkedHashMap<>();

    /**
     * 获取State对应的值
     */
    public final boolean get(State key) {
        Boolean value = states.get(key);
        // An absent key gives null here, and returning false avoids a NullPointerException from
        // unboxing.
        if (value != null) {
            return value;
        } else {
            return false;
        }
    }

    /**
     * 判断状态Key是否打开
     *
     * @param key 状态Key
     * @return 获取状态key是否打开
     */
    public final boolean isOn(State key) {
        return get(key);
    }

    /**
     * 判断状态key是否关闭
     *
     * @param key 状态key
     * @return 获取状态Key是否关闭
     */
    public final boolean isOff(State key) {
        return !get(key);
    }

    /**
     * 修改状态值
     */
    public void putState(State key, boolean isOn) {
        // Setting a key again overwrites its value but keeps its first insertion position in the
        // LinkedHashMap.
        states.put(key, isOn);
    }
}
