/*
 * Builds an execute command whose body holds the fixed "pause media" intent. The caller app name
 * set on Builder is its only variable field.
 */
package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;

public class StreamPlayPauseCmd extends StreamPlay {

    @SerializedName("cmd_type")
    public String mCmdType = null;

    @SerializedName("cmd_body")
    public CmdBody mCmdBody = null;

    public StreamPlayPauseCmd(Builder builder) {
        mCmdType = "action.heycast.crossscreen.EXECUTE";
        mCmdBody = new CmdBody();
        // This intent is the only value in the JSON that separates a pause from the next, previous
        // and add-volume commands, which use the same cmd_type.
        mCmdBody.mIntent = "action.devices.commands.mediaPause";
        mCallerAppName = builder.mCallerAppName;
        mStreamPlayCmdType = "StreamPlayPauseCmd";
    }

    @Override
    public String toString() {
        return "StreamPlayPauseCmd{" +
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

        public StreamPlayPauseCmd build() {
            return new StreamPlayPauseCmd(this);
        }
    }
}
