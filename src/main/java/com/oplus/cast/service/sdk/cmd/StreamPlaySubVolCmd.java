/*
 * Builds a command with no parameters. It has a fixed EXECUTE type, a StreamPlay.CmdBody whose
 * intent is mediaSubVolume, and the caller name from the builder.
 */
package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;

public class StreamPlaySubVolCmd extends StreamPlay {
    @SerializedName("cmd_body")
    public StreamPlay.CmdBody mCmdBody = null;
    @SerializedName("cmd_type")
    public String mCmdType = null;

    public StreamPlaySubVolCmd(Builder builder) {
        this.mCmdType = "action.heycast.crossscreen.EXECUTE";
        StreamPlay.CmdBody cmdBody = new StreamPlay.CmdBody();
        this.mCmdBody = cmdBody;
        // No amount is part of the command, because the body carries only the intent string.
        cmdBody.mIntent = "action.devices.commands.mediaSubVolume";
        this.mCallerAppName = builder.mCallerAppName;
        this.mStreamPlayCmdType = "StreamPlaySubVolCmd";
    }

    public static final class Builder {
        public String mCallerAppName;

        public Builder setCallerAppName(String callerAppName) {
            this.mCallerAppName = callerAppName;
            return this;
        }

        /**
         * Each call builds a new command from the builder's current caller name, which may be
         * null.
         */
        public StreamPlaySubVolCmd build() {
            return new StreamPlaySubVolCmd(this);
        }
    }

    @Override
    public String toString() {
        return "StreamPlaySubVolCmd{mCallerAppName='" + this.mCallerAppName + "', mStreamPlayCmdType='" + this.mStreamPlayCmdType + "'}";
    }
}
