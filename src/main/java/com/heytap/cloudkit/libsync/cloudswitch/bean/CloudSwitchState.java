/*
 * Extends a switch with the server time of its last change, serialized as "update_time", and a
 * source tag, serialized as "source", that defaults to "cloudkit_sdk"; the observers compare this
 * tag to set their isCloudKitSDK flag.
 */
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloudSwitchState extends CloudKitSwitch {

    /**
     * 切换开关的时间
     */
    @SerializedName(value = "update_time")
    public long switchUpdateTime;

    /**
     * 开关来源，默认设置成 cloudkit_sdk
     */
    public String source = "cloudkit_sdk";

    /**
     * Gson builds this class through its no-arg constructor, so JSON without a source key keeps
     * the "cloudkit_sdk" default.
     */
    public String getSource() {
        return source;
    }

    public long getSwitchUpdateTime() {
        return switchUpdateTime;
    }

    public void setSwitchUpdateTime(long switchUpdateTime) {
        this.switchUpdateTime = switchUpdateTime;
    }

    @Override
    public String toString() {
        return "CloudSwitchState{" +
                ", switchName='" + switchName + '\'' +
                ", switchState=" + switchState +
                "switchUpdateTime=" + switchUpdateTime +
                ", source='" + source + '\'' +
                '}';
    }

}
