/*
 * Builds a status query command with a constant type and intent. The same pair is used by the
 * other overview queries here, so only streamPlayCmdType tells this one apart. Set the caller name
 * on Builder, then call build().
 */
package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;

public class StreamPlayGetCurPosCmd extends StreamPlay {

    @SerializedName("cmd_type")
    public String mCmdType = null;

    @SerializedName("cmd_body")
    public CmdBody mCmdBody = null;

    public StreamPlayGetCurPosCmd(Builder builder) {
        mCmdType = "action.heycast.crossscreen.QUERY";
        mCmdBody = new CmdBody();
        // The intent string is shared with the current-player, state and URI queries.
        mCmdBody.mIntent = "action.devices.status.overview";
        mCallerAppName = builder.mCallerAppName;
        mStreamPlayCmdType = "StreamPlayGetCurPosCmd";
    }

    @Override
    public String toString() {
        return "StreamPlayGetCurPosCmd{" +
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

        public StreamPlayGetCurPosCmd build() {
            return new StreamPlayGetCurPosCmd(this);
        }
    }
}
