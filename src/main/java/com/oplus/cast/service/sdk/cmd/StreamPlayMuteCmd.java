/*
 * Builds a mute execute command that carries a boolean parameter. Builder collects the caller name
 * and the mute flag, and the constructor places the flag under cmd_body.params.mute next to a
 * fixed intent. The inherited equals and hashCode ignore the flag, so a mute command and an unmute
 * command from the same caller compare equal, and toString does not show it either.
 */
package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;

public class StreamPlayMuteCmd extends StreamPlay {
    @SerializedName("cmd_type")
    public String mCmdType = null;

    @SerializedName("cmd_body")
    public MuteCmdBody mCmdBody = null;

    public StreamPlayMuteCmd(Builder builder) {
        mCmdType = "action.heycast.crossscreen.EXECUTE";
        mCmdBody = new MuteCmdBody();
        mCmdBody.intent = "action.devices.commands.mediaMute";
        mCallerAppName = builder.mCallerAppName;
        mStreamPlayCmdType = "StreamPlayMuteCmd";
        MuteCmdParams muteCmdParams = new MuteCmdParams();
        // The Builder default is false, so a command built without setMute is serialized with
        // "mute": false, which is a real value rather than an absent key.
        muteCmdParams.mute = builder.mMuted;
        mCmdBody.params = muteCmdParams;
    }

    @Override
    public String toString() {
        return "StreamPlayMuteCmd{" +
                "mCallerAppName='" + mCallerAppName + '\'' +
                ", mStreamPlayCmdType='" + mStreamPlayCmdType + '\'' +
                '}';
    }

    public static final class Builder {

        public String mCallerAppName = null;
        public boolean mMuted = false;

        public Builder setCallerAppName(String callerAppName) {
            this.mCallerAppName = callerAppName;
            return this;
        }

        public Builder setMute(boolean muted) {
            this.mMuted = muted;
            return this;
        }

        public StreamPlayMuteCmd build() {
            return new StreamPlayMuteCmd(this);
        }
    }

    public class MuteCmdParams {
        @SerializedName("mute")
        public boolean mute = false;
    }

    /**
     * This class is separate from the shared CmdBody because it adds a params object below the
     * intent key.
     */
    public class MuteCmdBody {
        @SerializedName("intent")
        public String intent = null;
        @SerializedName("params")
        public MuteCmdParams params = null;
    }
}
