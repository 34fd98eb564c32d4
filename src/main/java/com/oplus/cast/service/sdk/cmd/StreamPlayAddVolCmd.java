/*
 * Builds a fixed "add volume" execute command in which only the caller app name is set by the
 * caller. Gson writes the annotated fields under the JSON keys cmd_type and cmd_body, and the base
 * class adds callerAppName and streamPlayCmdType. Set the name on Builder, then call build().
 */
package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;

public class StreamPlayAddVolCmd extends StreamPlay {

    @SerializedName("cmd_type")
    public String mCmdType = null;

    @SerializedName("cmd_body")
    public CmdBody mCmdBody = null;

    public StreamPlayAddVolCmd(Builder builder) {
        mCmdType = "action.heycast.crossscreen.EXECUTE";
        // The body is created here and is never null after construction, so the serialized JSON
        // always carries the volume intent.
        mCmdBody = new CmdBody();
        mCmdBody.mIntent = "action.devices.commands.mediaAddVolume";
        mCallerAppName = builder.mCallerAppName;
        // Every value except the caller name is a constant, so two commands built with the same
        // name are equal under the inherited equals and hashCode.
        mStreamPlayCmdType = "StreamPlayAddVolCmd";
    }

    @Override
    public String toString() {
        return "StreamPlayAddVolCmd{" +
                "mCallerAppName='" + mCallerAppName + '\'' +
                ", mStreamPlayCmdType='" + mStreamPlayCmdType + '\'' +
                '}';
    }

    public static final class Builder {

        public String mCallerAppName = null;

        public Builder setCallerAppName(String callerAppName) {
            this.mCallerAppName = callerAppName;
            return this;
        }

        public StreamPlayAddVolCmd build() {
            return new StreamPlayAddVolCmd(this);
        }
    }
}
