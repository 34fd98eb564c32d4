/*
 * Builds a status query command. It is the one in this group whose command type is QUERY rather
 * than EXECUTE, and its StreamPlay.CmdBody asks for the status overview intent.
 */
package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;

public class StreamPlayQuery extends StreamPlay {
    @SerializedName("cmd_body")
    public StreamPlay.CmdBody mCmdBody = null;
    @SerializedName("cmd_type")
    public String mCmdType = null;

    public StreamPlayQuery(Builder builder) {
        this.mCmdType = "action.heycast.crossscreen.QUERY";
        StreamPlay.CmdBody cmdBody = new StreamPlay.CmdBody();
        this.mCmdBody = cmdBody;
        cmdBody.mIntent = "action.devices.status.overview";
        // The caller name is copied from the builder as it is, so an unset builder yields null.
        // The inherited command-type tag is fixed to the class name.
        this.mCallerAppName = builder.mCallerAppName;
        this.mStreamPlayCmdType = "StreamPlayQuery";
    }

    public static final class Builder {
        public String mCallerAppName;

        public Builder setCallerAppName(String callerAppName) {
            this.mCallerAppName = callerAppName;
            return this;
        }

        public StreamPlayQuery build() {
            return new StreamPlayQuery(this);
        }
    }

    @Override
    public String toString() {
        return "StreamPlayGetCurPosCmd{mCallerAppName='" + this.mCallerAppName + "', mStreamPlayCmdType='" + this.mStreamPlayCmdType + "'}";
    }
}
