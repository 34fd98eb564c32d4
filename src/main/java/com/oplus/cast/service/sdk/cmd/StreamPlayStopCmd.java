/*
 * Builds a stop command with a fixed EXECUTE type and a StreamPlay.CmdBody whose intent is
 * mediaStop. Only the caller name comes from the builder.
 */
package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;

public class StreamPlayStopCmd extends StreamPlay {
    @SerializedName("cmd_body")
    public StreamPlay.CmdBody mCmdBody = null;
    @SerializedName("cmd_type")
    public String mCmdType = null;

    public StreamPlayStopCmd(Builder builder) {
        this.mCmdType = "action.heycast.crossscreen.EXECUTE";
        StreamPlay.CmdBody cmdBody = new StreamPlay.CmdBody();
        this.mCmdBody = cmdBody;
        cmdBody.mIntent = "action.devices.commands.mediaStop";
        // The caller name is null if the builder's setCallerAppName was not called. The
        // command-type tag is always the class name.
        this.mCallerAppName = builder.mCallerAppName;
        this.mStreamPlayCmdType = "StreamPlayStopCmd";
    }

    public static final class Builder {
        public String mCallerAppName;

        public Builder setCallerAppName(String callerAppName) {
            this.mCallerAppName = callerAppName;
            return this;
        }

        /**
         * Each call returns a new command built from the builder's current caller name.
         */
        public StreamPlayStopCmd build() {
            return new StreamPlayStopCmd(this);
        }
    }

    @Override
    public String toString() {
        return "StreamPlayStopCmd{mCallerAppName='" + this.mCallerAppName + "', mStreamPlayCmdType='" + this.mStreamPlayCmdType + "'}";
    }
}
