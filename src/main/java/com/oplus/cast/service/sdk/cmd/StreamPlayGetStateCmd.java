/*
 * Builds an overview query command with constant type and intent fields. Only streamPlayCmdType
 * differs from the sibling position, player and URI queries, and the inherited equals sees just
 * that tag and the caller name.
 */
package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;

public class StreamPlayGetStateCmd extends  StreamPlay{

    @SerializedName("cmd_type")
    public String mCmdType = null;

    @SerializedName("cmd_body")
    public CmdBody mCmdBody = null;

    public StreamPlayGetStateCmd(Builder builder) {
        mCmdType = "action.heycast.crossscreen.QUERY";
        mCmdBody = new CmdBody();
        // Every overview query sets this same intent, so the tag assigned below is what names the
        // request.
        mCmdBody.mIntent = "action.devices.status.overview";
        mCallerAppName = builder.mCallerAppName;
        mStreamPlayCmdType = "StreamPlayGetStateCmd";
    }

    @Override
    public String toString() {
        return "StreamPlayGetStateCmd{" +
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

        public StreamPlayGetStateCmd build() {
            return new StreamPlayGetStateCmd(this);
        }
    }
}
