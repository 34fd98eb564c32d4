/*
 * Builds a play command. The builder carries only the caller app name, and the constructor fills
 * in a fixed EXECUTE command type, a StreamPlay.CmdBody whose intent is mediaPlay, and the
 * inherited caller and command-type fields.
 */
package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;

public class StreamPlayPlayCmd extends StreamPlay {
    @SerializedName("cmd_body")
    public StreamPlay.CmdBody mCmdBody = null;
    @SerializedName("cmd_type")
    public String mCmdType = null;

    public StreamPlayPlayCmd(Builder builder) {
        // Every instance gets these same fixed strings and only the caller name varies. The caller
        // name stays null if setCallerAppName was never called.
        this.mCmdType = "action.heycast.crossscreen.EXECUTE";
        StreamPlay.CmdBody cmdBody = new StreamPlay.CmdBody();
        this.mCmdBody = cmdBody;
        cmdBody.mIntent = "action.devices.commands.mediaPlay";
        this.mCallerAppName = builder.mCallerAppName;
        this.mStreamPlayCmdType = "StreamPlayPlayCmd";
    }

    public static final class Builder {
        public String mCallerAppName;

        public Builder setCallerAppName(String callerAppName) {
            this.mCallerAppName = callerAppName;
            return this;
        }

        public StreamPlayPlayCmd build() {
            return new StreamPlayPlayCmd(this);
        }
    }

    @Override
    public String toString() {
        return "StreamPlayPlayCmd{mCallerAppName='" + this.mCallerAppName + "', mStreamPlayCmdType='" + this.mStreamPlayCmdType + "'}";
    }
}
