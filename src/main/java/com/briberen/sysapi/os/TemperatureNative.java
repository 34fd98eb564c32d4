/*
 * Holds one temperature reading as a name and float value pair.
 */
package com.briberen.sysapi.os;

import androidx.annotation.RestrictTo;

/**
* Structure for holding temperatures
*/
public class TemperatureNative {

    public String name;

    public float value;

    /**
     * The constructor and both setters are marked as restricted to library scope, while the
     * getters are open to any caller.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public TemperatureNative(String name, float value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public float getValue() {
        return this.value;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setName(String name) {
        this.name = name;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setValue(float value) {
        this.value = value;
    }
}
