/*
 * Holds one switch as a name and an integer state; in Gson JSON only the state is written, under
 * the key "state", because Gson skips the transient name, so callers set the name separately after
 * parsing.
 */
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloudKitSwitch {

    /**
     * 开关名称
     */
    public transient String switchName;
    /**
     * @see SwitchState
     */
    @SerializedName(value = "state")
    public int switchState;


    public String getSwitchName() {
        return switchName;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    @Override
    public String toString() {
        return "CloudKitSwitch{" +
                "switchName='" + switchName + '\'' +
                ", switchState=" + switchState +
                '}';
    }

    /**
     * Leaves switchName null and switchState 0 until setters or deserialization fill them.
     */
    public CloudKitSwitch() {
    }

    public CloudKitSwitch(String switchName, int switchState) {
        this.switchName = switchName;
        this.switchState = switchState;
    }
}
