/*
 * Builds an overview query for the current URI. Its cmd_type and intent are the same constants as
 * the other overview queries, so the tag assigned in the constructor is what sets it apart.
 */
package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;

public class StreamPlayGetUriCmd extends StreamPlay{
    @SerializedName("cmd_type")
    public String mCmdType = null;

    @SerializedName("cmd_body")
    public CmdBody mCmdBody = null;

    public StreamPlayGetUriCmd(Builder builder) {
        mCmdType = "action.heycast.crossscreen.QUERY";
        mCmdBody = new CmdBody();
        mCmdBody.mIntent = "action.devices.status.overview";
        mCallerAppName = builder.mCallerAppName;
        // Two URI commands with the same caller name are equal, since every other field is
        // constant.
        mStreamPlayCmdType = "StreamPlayGetUriCmd";
    }

    @Override
    public String toString() {
        return "StreamPlayGetUriCmd{" +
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

        public StreamPlayGetUriCmd build() {
            return new StreamPlayGetUriCmd(this);
        }
    }
}
