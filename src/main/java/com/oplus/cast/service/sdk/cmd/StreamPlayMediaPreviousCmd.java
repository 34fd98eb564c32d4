/*
 * Builds an execute command with the fixed "previous media" intent in its body. Only the caller
 * app name comes from the Builder, so commands built with equal names compare equal.
 */
package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;

public class StreamPlayMediaPreviousCmd extends StreamPlay {

    @SerializedName("cmd_type")
    public String mCmdType = null;

    @SerializedName("cmd_body")
    public CmdBody mCmdBody = null;

    public StreamPlayMediaPreviousCmd(Builder builder) {
        mCmdType = "action.heycast.crossscreen.EXECUTE";
        mCmdBody = new CmdBody();
        // This intent string is the only JSON value separating this command from the next, pause
        // and add-volume commands, which share the execute cmd_type.
        mCmdBody.mIntent = "action.devices.commands.mediaPrevious";
        mCallerAppName = builder.mCallerAppName;
        mStreamPlayCmdType = "StreamPlayMediaPreviousCmd";
    }

    @Override
    public String toString() {
        return "StreamPlayMediaPreviousCmd{" +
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

        public StreamPlayMediaPreviousCmd build() {
            return new StreamPlayMediaPreviousCmd(this);
        }
    }
}
